/*
 * Holds one framed sensor message. setHeader decodes the sender, receiver, message id, number and
 * payload length from a six-byte header, and setData stores the payload and decodes it at once
 * through parse. Only message id 0x20 is decoded. It goes into a fresh VaisalaSendData whose
 * fields are read at fixed little-endian offsets by the readu8, readu16 and readf32 helpers.
 * Because setData parses right away, setHeader must be called first, or the messageId check sees
 * its previous value.
 */
package com.normetec.prismandroid.service.thermosonde.vaisala;

import android.util.Log;

import java.util.Arrays;

public class VaisalaMessageData {

    public int getSenderId() {
        return senderId;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public int getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(int receiverId) {
        this.receiverId = receiverId;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public int getMessageNumber() {
        return messageNumber;
    }

    public void setMessageNumber(int messageNumber) {
        this.messageNumber = messageNumber;
    }

    public int getDataLength() {
        return dataLength;
    }

    public void setDataLength(int dataLength) {
        this.dataLength = dataLength;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
        // Parsing runs inside the setter, so the decoded fields depend on messageId as it stands
        // at this moment.
        parse();
    }

    public void setHeader(byte[] header){
        // These four bytes are signed Java bytes, so a header byte of 0x80 or more becomes a
        // negative int; a message id byte of 0xA0 gives -96.
        senderId = header[0];
        receiverId = header[1];
        messageId = header[2];
        messageNumber = header[3];
        // The length is little-endian, low byte at index 4 and high byte at index 5: bytes 0x34,
        // 0x12 give 0x1234 = 4660. The low byte is masked with 0xff, so a value of 0x80 or more
        // there is read as unsigned.
        int len = (header[5] << 8) + (header[4] & 0xff);
        dataLength = len;
    }

    private int senderId;
    private int receiverId;
    private int messageId;
    private int messageNumber;
    /**
     * Stays -1 until setHeader runs, so -1 means no header has been decoded yet.
     */
    private int dataLength = -1;
    private byte[] data;
    private VaisalaSendData sendData;



    public VaisalaSendData getSendData() {
        // Created on demand, so callers get an all-zero VaisalaSendData rather than null when
        // parse has not filled one.
        if(sendData == null) {
            sendData = new VaisalaSendData();
        }
        return sendData;
    }

    public void setSendData(VaisalaSendData sendData) {
        this.sendData = sendData;
    }

    private int crc;

    public int getCrc() {
        return crc;
    }

    public void setCrc(int crc) {
        this.crc = crc;
    }

    @Override
    public String toString() {
        return "MessageData{" +

                "senderId=" + senderId +
                ", receiverId=" + receiverId +
                ", messageId=" + messageId +
                ", messageNumber=" + messageNumber +
                ", dataLength=" + dataLength +
                ", data=" + Arrays.toString(data) +
                ", dataParsed=" + sendData +
                ", crc=" + crc +
                '}';
    }

    public void parse() {
        Log.d("TAG", "Parse data");
        // A null or empty payload, or any message id other than 0x20, leaves sendData untouched.
        // For 0x20 the reads reach offset 53, so the payload needs at least 54 bytes or readf32
        // throws ArrayIndexOutOfBoundsException.
        if(data != null && data.length > 0) {
            if(messageId == 0x20) {
                this.sendData = new VaisalaSendData();
                sendData.setInterfaceVersion(readu8(data, 0));
                sendData.setErrorCode(readu8(data, 1));
                // This reads bytes 2 and 3. The warning and error reads that follow use 4-5 and
                // 6-7, so the air temperature read starts at byte 8.
                sendData.setDataAnalyseCount(readu16(data, 2));
                sendData.setDataStatusWarning(readu16(data, 4));
                sendData.setDataStatusError(readu16(data, 6));
                sendData.setAirTemperature(readf32(data, 8));
                sendData.setRelativeHumidity(readf32(data,12));
                sendData.setDewPointTemperature(readf32(data,16));
                sendData.setFrostPointTemperature(readf32(data,20));
                sendData.setSurfaceTemperature(readf32(data,24));
                sendData.setSurfaceState(readu8(data,28));
                sendData.setEnSurfaceState(readu8(data, 29));
                sendData.setGrip(readf32(data,30));
                sendData.setWaterLayerThickness(readf32(data,34));
                sendData.setIceLayerThickness(readf32(data,38));
                sendData.setSnowLayerThickness(readf32(data,42));
                sendData.setUnitStatusInfo(readf32(data,46));
                sendData.setUnitErrorBits(readf32(data,50));
                Log.d("Test", "Data " + sendData);

            }
        }
    }
    float readf32(byte[] data, int index)
    {
        // Builds the 32-bit pattern from the highest byte down, so the value is little-endian:
        // bytes 00 00 80 3F give 0x3F800000, which Float.intBitsToFloat turns into 1.0.
        int i = 0;
        int j = index+3;
        while(j>=index)
            i = (i << 8) + (data[j--] & 0xff);
        return Float.intBitsToFloat(i);
    }
    long readu32(byte[] data, int index)
    {
        // Accumulates into a long so that a top byte of 0x80 or more stays positive; bytes FF FF
        // FF FF give 4294967295, not -1.
        long l = 0;
        int j = index+3;
        while(j>=index)
            l = (l << 8) + (data[j--] & 0xff);
        return l;
    }

    int readu16(byte[] data, int index)
    {
        // Reads two bytes as little-endian and unsigned: bytes FF 00 give 255, and bytes 00 80
        // give 32768.
        int i = 0;
        int j = index+1;
        while(j>=index)
            i = (i << 8) + (data[j--] & 0xff);
        return i;
    }
    int readu8(byte[] data,int index)
    {
        return data[index] & 0xff;
    }
}

/*
 * Loads a sampled audio file fully into memory and plays it back. The constructor reads the file
 * through AudioSystem, keeps its AudioFormat and copies all frames into samples; play wraps that
 * array in a stream and feeds it to a SourceDataLine opened for the same format, in chunks of
 * about a tenth of a second.
 */
package gls.outils.son;

import gls.outils.GLS;
import gls.outils.fichier.Fichier;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

public class Son 
{
    private AudioFormat format;
    private byte[] samples;
	
    public Son(String chemin) throws Exception
    {
        AudioInputStream stream;
        stream = AudioSystem.getAudioInputStream(new File(chemin));
        format = stream.getFormat();
        samples = getSamples(stream);
    }

    public byte[] getSamples()
    {
        return samples;
    }
        
    public byte[] getSamples(AudioInputStream stream)
    {
        // Get the number of bytes to read in the file
        int lengthInSamples = (int)(stream.getFrameLength() * format.getFrameSize());
        byte[] samples = new byte[lengthInSamples];
        DataInputStream dis = new DataInputStream(stream);

        // Read the file into the samples array
        try 
        {
            dis.readFully(samples);
        } 
        catch (IOException e) 
        {	
            e.printStackTrace();
        }

        return samples;
    }

    public void play() 
    {
        InputStream input = new ByteArrayInputStream(getSamples());
        play(input);
    }
	
    public void play(InputStream source)
    {
        // round(sampleRate/10) frames is about 100 ms: at 44100 Hz with 4-byte frames it is 4410 ×
        // 4 = 17640 bytes, used as both the read buffer and the line's buffer size.
        int windowSize = format.getFrameSize() * Math.round(format.getSampleRate() / 10); 
        byte[] buffer = new byte[windowSize];

        SourceDataLine lineOut = null;

        try
        {
            DataLine.Info info = new DataLine.Info(SourceDataLine.class, format);			
            lineOut = (SourceDataLine)AudioSystem.getLine(info);
	        	
            lineOut.open(format, windowSize);
        }
        catch (LineUnavailableException e)
        {
            e.printStackTrace();
            return;
        }

        lineOut.start();		

        int numBytesRead = 0;

        do
        {
            try
            {
                numBytesRead = source.read(buffer, 0, windowSize);
            }
            catch (IOException e)
            {
                e.printStackTrace();
                break;
            }

            if (numBytesRead == -1) 
            {
                break;
            }

            lineOut.write(buffer, 0, numBytesRead); 
        }
        while (true);

        // drain blocks until the queued audio has played, so close does not cut off the last
        // chunk.
        lineOut.drain();
        lineOut.close();	
    }
	
    public static void main(String[] args)
    {
        try
        {
            GLS.getFichier();
            String chemin = Fichier.completerChemin(System.getProperty("user.dir")).concat("sons/validation.wav");
            Son son = new Son(chemin);
            son.play();
        }
        catch (Exception e)
        {
        }
        System.exit(0);
    }
}

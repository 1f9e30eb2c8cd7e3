/*
 * A mutable RequestParameter, filled through setters by RequestParamaterFactory or directly by
 * callers and then read by WMSClient through the interface getters. Nothing is validated, so
 * fields stay at zero or null until they are set.
 */
package symelin.wms;

import java.awt.Rectangle;

public class RequestParameterImp implements RequestParameter {

	private String srs;
	private float boundingX1;
	private float boundingX2;
	private float boundingY1;
	private float boundingY2;
	private int imageWidth;
	private int imageHeight;
	private Rectangle boundingBox;
	private String imageFormat;

	public RequestParameterImp() {
	}

	public float getBoundingX1() {
		return boundingX1;
	}

	public float getBoundingX2() {
		return boundingX2;
	}

	public float getBoundingY1() {
		return boundingY1;
	}

	public float getBoundingY2() {
		return boundingY2;
	}

	public int getPixelHeight() {
		return imageHeight;
	}

	public int getPixelWidth() {
		return imageWidth;
	}

	public String getSRS() {
		return srs;
	}

	/**
	 * Stored as given, case included, and WMSClient copies it unchanged into the SRS parameter.
	 */
	public void setSrs(String srs) {
		this.srs = srs;
	}

	public void submitDone() {

	}

	public String getImageFormat() {
		return imageFormat;
	}

	public void setImageFormat(String imageFormat) {
		this.imageFormat = imageFormat;
	}

	/**
	 * Argument order is x1, y1, x2, y2, the same order WMSClient writes into BBOX. Every shown
	 * caller passes the minimum corner first.
	 */
	public void setBoundingbox(float bx1, float by1, float bx2, float by2) {
		this.boundingX1 = bx1;
		this.boundingY1 = by1;
		this.boundingX2 = bx2;
		this.boundingY2 = by2;
	}

	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}
	

	
}

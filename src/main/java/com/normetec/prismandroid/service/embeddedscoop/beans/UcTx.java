/*
 * Carries the parameters of one UcTx: a refId, cause and sub-cause codes, distance, direction,
 * validity, radius and repetition settings, plus an icon, a title and two flags. Activite stores
 * these in its emissions list, each paired with an Integer.
 */
package com.normetec.prismandroid.service.embeddedscoop.beans;

import android.graphics.drawable.Drawable;

/**
 * No constructor is declared, so the ints start at 0, the booleans at false, and refId, icon and
 * title at null until their setters run.
 */
public class UcTx {
	// attributs
	private String refId;
	private int causeCode;
	private int subCauseCode;
	/**
	 * Values are stored unchecked; units and ranges are left to the code that fills and reads
	 * them.
	 */
	private int relevantDistance;
	private int relevanceTrafficDirection;
	private int validityDuration;
	private int destinationAreaCircleRadius;
	private int repetitionDuration;
	private int repetitionInterval;
	private int updateInterval;
	private Drawable icon;
	private String title;
	private boolean usager;
	private boolean triggerActivation;

	// accesseurs
	public String getRefId() {
		return refId;
	}

	public void setRefId(String refId) {
		this.refId = refId;
	}

	public int getCauseCode() {
		return causeCode;
	}

	public void setCauseCode(int causeCode) {
		this.causeCode = causeCode;
	}

	public int getSubCauseCode() {
		return subCauseCode;
	}

	public void setSubCauseCode(int subCauseCode) {
		this.subCauseCode = subCauseCode;
	}

	public int getRelevantDistance() {
		return relevantDistance;
	}

	public void setRelevantDistance(int relevantDistance) {
		this.relevantDistance = relevantDistance;
	}

	public int getRelevanceTrafficDirection() {
		return relevanceTrafficDirection;
	}

	public void setRelevanceTrafficDirection(int relevanceTrafficDirection) {
		this.relevanceTrafficDirection = relevanceTrafficDirection;
	}

	public int getValidityDuration() {
		return validityDuration;
	}

	public void setValidityDuration(int validityDuration) {
		this.validityDuration = validityDuration;
	}

	public int getDestinationAreaCircleRadius() {
		return destinationAreaCircleRadius;
	}

	public void setDestinationAreaCircleRadius(int destinationAreaCircleRadius) {
		this.destinationAreaCircleRadius = destinationAreaCircleRadius;
	}

	public int getRepetitionDuration() {
		return repetitionDuration;
	}

	public void setRepetitionDuration(int repetitionDuration) {
		this.repetitionDuration = repetitionDuration;
	}

	public int getRepetitionInterval() {
		return repetitionInterval;
	}

	public void setRepetitionInterval(int repetitionInterval) {
		this.repetitionInterval = repetitionInterval;
	}

	public int getUpdateInterval() {
		return updateInterval;
	}

	public void setUpdateInterval(int updateInterval) {
		this.updateInterval = updateInterval;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isUsager() {
		return usager;
	}

	public void setUsager(boolean usager) {
		this.usager = usager;
	}

	/**
	 * Uses a get prefix rather than is, unlike isUsager, so callers must use getTriggerActivation.
	 */
	public boolean getTriggerActivation() {
		return triggerActivation;
	}

	public void setTriggerActivation(boolean triggerActivation) {
		this.triggerActivation = triggerActivation;
	}
}

/*
 * Interface with a single lookup that returns a photo's bytes by its name.
 */
package com.normetec.prismcentral.data;

/**
 * Server business service: gives the stored photos of events by name.
 */
public interface IBusinessService {

	byte[] getPhoto(String nomPhoto);
}

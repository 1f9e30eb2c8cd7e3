package com.normetec.prismandroid;

import androidx.core.content.FileProvider;

/**
 * Classe pour générifier l'accès aux fichiers
 */
public class GenericFileProvider extends FileProvider {
}

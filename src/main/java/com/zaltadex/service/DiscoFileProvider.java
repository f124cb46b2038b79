/*
 * Subclasses FileProvider unchanged, so all behavior comes from FileProvider.
 */
package com.zaltadex.service;

import androidx.core.content.FileProvider;

public class DiscoFileProvider extends FileProvider {
}

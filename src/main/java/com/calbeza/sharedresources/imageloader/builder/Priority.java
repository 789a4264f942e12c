/*
 * Request priority levels; the Picasso loader maps each to Picasso.Priority.
 */
package com.calbeza.sharedresources.imageloader.builder;

public enum Priority {
    LOW,
    NORMAL,
    HIGH
}

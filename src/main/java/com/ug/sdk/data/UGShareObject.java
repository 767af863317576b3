/*
 * Public mutable fields with no checks; any of them may be null when a share starts.
 */
package com.ug.sdk.data;

/**
 * What is shared. imageUri is a local file path for most platforms; videoUrl is only used by the
 * video share modes.
 */
public class UGShareObject {

    public String text;

    public String imageUri;

    public String videoUrl;
}

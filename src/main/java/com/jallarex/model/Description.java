package com.jallarex.model;

/**
 * The description part of ContentsVideos; it holds nothing yet.
 */
public class Description {
}

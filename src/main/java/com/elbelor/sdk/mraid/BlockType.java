/*
 * The two kinds of block a page can report; the block tasks pass them to onBlockChanged.
 */
package com.elbelor.sdk.mraid;

public enum BlockType {
	CAMPAIGN,
	CONTENT;
}

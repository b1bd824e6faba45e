/*
 * Shared list of document extensions.
 */
package com.alrira.offline;

/**
 * Extensions (lower case, with the dot) of the documents that are downloaded and opened in a
 * document viewer rather than shown as a web page or an image.
 */
public interface IConstants {
	/**
	 * OL_FloorPlan matches these with endsWith on the lower-cased URL, so "Guide.PDF" counts as
	 * ".pdf".
	 */
	String[] downFileExtns = { ".pdf", ".doc", ".docx", ".xls", ".xlsx", ".ppt", ".pptx", ".txt" };
}

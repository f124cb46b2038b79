/*
 * Groups document constants into three nested classes: integer type codes, integer status codes
 * and MIME type strings for plain text, old and new word-processor formats, and PDF. Callers read
 * them statically and never create an instance.
 */
package com.zaltadex.database.document;

public class WDContants {

	/**
	 * Codes run from 1 to 5, with WD_TYPE_NO as the default and the other four matching the
	 * formats listed in WDMimeType.
	 */
	public static class WDTypes {

		/**
		 * 默认
		 */
		public static final int WD_TYPE_NO = 1;

		/**
		 * 文本文件（.txt）
		 */
		public static final int WD_TYPE_TXT = 2;

		/**
		 * 文档文件（旧的 .doc）
		 */
		public static final int WD_TYPE_DOC = 3;

		/**
		 * 文档文件（新的 .docx）
		 */
		public static final int WD_TYPE_DOCX = 4;

		/**
		 * PDF文件（.pdf）
		 */
		public static final int WD_TYPE_PDF = 5;
	}


	public static class WDStatus {

		/**
		 * 默认
		 */
		public static final int WD_STATUS_NO = 1;

		/**
		 * 正常
		 */
		public static final int WD_STATUS_NOMAL = 2;
	}
	
	public static class WDMimeType {
		public static final String WD_MIME_TYPE_TXT = "text/plain"; //文本文件（.txt）
		public static final String WD_MIME_TYPE_DOC = "application/msword"; //文档文件（旧的 .doc）
		public static final String WD_MIME_TYPE_DOCX = "application/vnd.openxmlformats-officedocument.wordprocessingml.document"; //文档文件（新的 .docx）
		public static final String WD_MIME_TYPE_PDF = "application/pdf"; //PDF文件（.pdf）
	}

}

/*
 * Stand-in for the Baidu OCR SDK's OCRError (a cloud service's failure report).
 */
package com.baidu.ocr.sdk.exception;

public class OCRError extends Exception {

    public OCRError(String message) {
        super(message);
    }
}

/*
 * Stand-in for the Baidu OCR SDK's OCR (a cloud service): there is no recognition here. Answers
 * come on the main looper, as the service's do.
 *  - initAccessTokenWithAkSk gives a token made locally when a key and a secret are given, else an
 *    OCRError.
 *  - recognizeBankCard reads nothing from the picture by itself: it reports an OCRError, unless a
 *    test's own call to setNextResult has handed it the result to give for the next picture. A
 *    missing picture file is always an OCRError.
 */
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;

import java.util.UUID;

public class OCR {

    private static final OCR INSTANCE = new OCR();
    private static BankCardResult nextResult;

    private OCR() {
    }

    public static OCR getInstance() {
        return INSTANCE;
    }

    /** For tests only: the result that the next recognizeBankCard of a present picture gives. */
    public static synchronized void setNextResult(BankCardResult result) {
        nextResult = result;
    }

    public void initAccessTokenWithAkSk(final OnResultListener<AccessToken> listener, Context context,
                                        String ak, String sk) {
        final boolean given = ak != null && !ak.isEmpty() && sk != null && !sk.isEmpty();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (given) {
                    listener.onResult(new AccessToken(UUID.randomUUID().toString()));
                } else {
                    listener.onError(new OCRError("no API key or secret key"));
                }
            }
        });
    }

    public void recognizeBankCard(BankCardParams params, final OnResultListener<BankCardResult> listener) {
        final BankCardResult result;
        final String error;
        synchronized (OCR.class) {
            if (params == null || params.getImageFile() == null || !params.getImageFile().isFile()) {
                result = null;
                error = "image file not found";
            } else if (nextResult == null) {
                result = null;
                error = "no bank card recognized in the image";
            } else {
                result = nextResult;
                nextResult = null;
                error = null;
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result != null) {
                    listener.onResult(result);
                } else {
                    listener.onError(new OCRError(error));
                }
            }
        });
    }
}

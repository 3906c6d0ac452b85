package com.brimerio.ghy.vhc.module.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.Screens;
import com.brimerio.ghy.vhc.TestServer;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SmsCodeTest extends Screens {
    private static final String PHONE = "13900001515";

    /** The SMS as the phone network delivers it: a GSM SMS-DELIVER PDU with a UCS-2 text. */
    private static byte[] deliverPdu(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00); // no service centre
        pdu.write(0x04); // SMS-DELIVER
        // The address length counts digits (13 for the sender used below), not bytes.
        pdu.write(from.length());
        pdu.write(0x81);
        // An odd number of digits is padded with F so the digits pair up.
        String digits = from.length() % 2 == 1 ? from + "F" : from;
        for (int i = 0; i < digits.length(); i += 2) {
            // Two digits per byte with the first in the low half. Example: "10" gives 0x01, "69"
            // gives 0x96, and the final "8F" gives 0xF8.
            pdu.write(Character.digit(digits.charAt(i + 1), 16) << 4 | Character.digit(digits.charAt(i), 16));
        }
        pdu.write(0x00); // protocol
        pdu.write(0x08); // UCS-2
        pdu.writeBytes(new byte[] {0x42, 0x10, 0x21, 0x21, 0x43, 0x00, 0x23});
        // UCS-2 text is big-endian UTF-16, and the length byte counts octets. write keeps only the
        // low 8 bits, so the text must stay under 128 UTF-16 units.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(body.length);
        pdu.writeBytes(body);
        return pdu.toByteArray();
    }

    /** The code the server texted fills the waiting screen's code field, and passes the server's check. */
    @Test
    public void receivedCodeFillsTheCodeField() {
        RegPhoneValActivity screen = Robolectric.buildActivity(RegPhoneValActivity.class).setup().get();
        type(screen.findViewById(R.id.txt_register_validate_phone), PHONE);
        tap(screen.findViewById(R.id.btn_get_smscode));
        TestServer.await(() -> StubServer.store().lastSms(PHONE) != null);
        String code = StubServer.store().lastSms(PHONE);

        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[] {deliverPdu("1069012345678", "【共好运】您的验证码是" + code + "，5分钟内有效。")});
        // "3gpp" makes the platform read the PDU as GSM.
        sms.putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        // Runs the queued broadcast so the app's receiver has filled the field before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        EditText field = (EditText) screen.findViewById(R.id.txt_register_validate_smscode);
        assertEquals(code, field.getText().toString());

        assertTrue(screen.findViewById(R.id.btn_register_next).isEnabled());
        tap(screen.findViewById(R.id.btn_register_next));
        assertEquals(RegisterActivity.class.getName(), next(screen).getComponent().getClassName());
    }
}

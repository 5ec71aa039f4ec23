/*
 * Reads the wrapped stream to its end on construction, decrypts the whole buffer at once with the
 * protocol's crypto selected by 2, and then serves the plaintext from memory one byte at a time.
 */
package com.hp.autopassj.common.cf.net;

import com.hp.autopassj.cp.CommunicationProtocol;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class EncryptedInputStream extends InputStream {

    private ByteArrayInputStream m_bais;

    private CommunicationProtocol m_commProtocol;

    public EncryptedInputStream(InputStream argInputStream, CommunicationProtocol cp) throws IOException {
        m_commProtocol = cp;
        init(argInputStream);
    }

    private void init(InputStream argInputStream) throws IOException {
        
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        int count = 0;

        byte[] b = new byte[1024];

        // Copies in 1024-byte chunks until read returns -1, so the constructor blocks until the
        // source ends; the source is not closed here.
        count = argInputStream.read(b);

        while (count != -1) {
            baos.write(b, 0, count);
            count = argInputStream.read(b);
        }
        byte[] encryptedByte = m_commProtocol.getCrypto(2).decrypt(baos.toByteArray());
        m_bais = new ByteArrayInputStream(encryptedByte);
    }

    @Override
    public int read() throws IOException {
        // Returns -1 once all decrypted bytes are consumed.
        return m_bais.read();
    }

}

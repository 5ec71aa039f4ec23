/*
 * Buffers every written byte in memory and sends nothing to the wrapped stream until finish, which
 * encrypts the whole buffer with the protocol's crypto selected by 1 and writes the result in one
 * call.
 */
package com.hp.autopassj.common.cf.net;

import com.hp.autopassj.cp.CommunicationProtocol;
import com.hp.autopassj.cp.Crypto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class EncryptedOutputStream extends OutputStream {

    private OutputStream m_outputStream;

    private ByteArrayOutputStream baos = new ByteArrayOutputStream();

    private boolean m_finished = false;
    
   private CommunicationProtocol m_communicationProtocol;

    public EncryptedOutputStream(OutputStream argOutputStream, CommunicationProtocol argCommunicationProtocol) {
        m_outputStream = argOutputStream;
        m_communicationProtocol = argCommunicationProtocol;
    }

    @Override
    public void write(int argB) throws IOException {
        baos.write(argB);
    }

    public void finish() throws IOException {

        Crypto crypto = m_communicationProtocol.getCrypto(1);
        byte[] cryptoBytes = crypto.encrypt(baos.toByteArray());
        m_outputStream.write(cryptoBytes);
        m_finished  = true;
    }

    @Override
    public void close() throws IOException {
        // Close runs finish first when it has not run yet, so buffered data is encrypted and
        // written before the wrapped stream is closed.
        if(!m_finished)
            finish();
        m_outputStream.close();
    }

}

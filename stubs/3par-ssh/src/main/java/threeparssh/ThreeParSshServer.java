// Stand-in for an HPE 3PAR StoreServ array's SSH command line (the CLI 006_ei's SSHConnection runs commands on).
package threeparssh;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.PublicKey;
import java.time.Clock;
import java.util.ArrayList;
import java.util.List;

import org.apache.sshd.common.NamedFactory;
import org.apache.sshd.common.config.keys.KeyUtils;
import org.apache.sshd.common.digest.BuiltinDigests;
import org.apache.sshd.common.keyprovider.KeyPairProvider;
import org.apache.sshd.common.signature.BuiltinSignatures;
import org.apache.sshd.common.signature.Signature;
import org.apache.sshd.server.Environment;
import org.apache.sshd.server.ExitCallback;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.channel.ChannelSession;
import org.apache.sshd.server.command.Command;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;

/**
 * An SSH server on 127.0.0.1 port 22 (the port 006_ei always connects to) that logs in the device file's user with
 * its password and answers the 3PAR CLI commands on exec channels, rendered from the device file. The RSA host key
 * is kept in a key file, generated on first start and reused afterwards, so its fingerprint stays the same; the
 * server prints that fingerprint (MD5, the form SSHConnection pins) for {@code -Dtpd.ssh.fingerprint=...}.
 *
 * <pre>
 * java -Dstub.device.file=stubs/devices/3par.txt threeparssh.ThreeParSshServer [hostKeyFile]
 * </pre>
 */
public final class ThreeParSshServer implements AutoCloseable {

    static final String ADDRESS = "127.0.0.1";
    static final int PORT = 22;

    private final SshServer sshd;
    private final String fingerprint;

    private ThreeParSshServer(SshServer sshd, String fingerprint) {
        this.sshd = sshd;
        this.fingerprint = fingerprint;
    }

    /**
     * Starts the server on 127.0.0.1:22.
     *
     * @param deviceFile the 3PAR device file
     * @param hostKeyFile the RSA host key file (created when missing)
     * @return the running server
     * @throws IOException when the device file or key cannot be read, or the port cannot be bound
     */
    public static ThreeParSshServer start(Path deviceFile, Path hostKeyFile) throws IOException {
        ThreeParDevice device = ThreeParDevice.read(deviceFile);
        CliRenderer renderer = new CliRenderer(device, Clock.systemUTC());

        SimpleGeneratorHostKeyProvider keys = new SimpleGeneratorHostKeyProvider(hostKeyFile);
        keys.setAlgorithm(KeyUtils.RSA_ALGORITHM);
        keys.setKeySize(2048);
        String fingerprint = fingerprint(keys);

        SshServer sshd = SshServer.setUpDefaultServer();
        sshd.setHost(ADDRESS);
        sshd.setPort(PORT);
        sshd.setKeyPairProvider(keys);
        // JSch 0.1.55 verifies only ssh-rsa (SHA-1) host key signatures: offer it besides the SHA-2 forms
        List<NamedFactory<Signature>> signatures = new ArrayList<>(sshd.getSignatureFactories());
        if (!signatures.contains(BuiltinSignatures.rsa)) {
            signatures.add(BuiltinSignatures.rsa);
        }
        sshd.setSignatureFactories(signatures);
        sshd.setPasswordAuthenticator((user, password, session) -> device.acceptsLogin(user, password));
        sshd.setCommandFactory((channel, command) -> new CliCommand(renderer, command));
        sshd.start();
        return new ThreeParSshServer(sshd, fingerprint);
    }

    /** @return the host key's MD5 fingerprint: 16 lower-case hex pairs joined by ':' */
    public String getFingerprint() {
        return fingerprint;
    }

    /** Stops the server and closes its connections. */
    @Override
    public void close() throws IOException {
        sshd.stop(true);
    }

    private static String fingerprint(KeyPairProvider keys) throws IOException {
        try {
            KeyPair pair = keys.loadKeys(null).iterator().next();
            PublicKey key = pair.getPublic();
            String fingerprint = KeyUtils.getFingerPrint(BuiltinDigests.md5, key);
            return fingerprint.substring(fingerprint.indexOf(':') + 1).toLowerCase();
        } catch (GeneralSecurityException e) {
            throw new IOException("Cannot load the host key: " + e.getMessage(), e);
        }
    }

    /** One CLI command on an exec channel: the rendered output on stdout, or a CLI error on stderr. */
    private static final class CliCommand implements Command {
        private final CliRenderer renderer;
        private final String command;
        private OutputStream out;
        private OutputStream err;
        private ExitCallback exit;

        CliCommand(CliRenderer renderer, String command) {
            this.renderer = renderer;
            this.command = command;
        }

        @Override
        public void setInputStream(InputStream in) {
        }

        @Override
        public void setOutputStream(OutputStream out) {
            this.out = out;
        }

        @Override
        public void setErrorStream(OutputStream err) {
            this.err = err;
        }

        @Override
        public void setExitCallback(ExitCallback callback) {
            this.exit = callback;
        }

        @Override
        public void start(ChannelSession channel, Environment env) throws IOException {
            String output;
            String error = null;
            try {
                output = renderer.render(command);
                if (output == null) {
                    String first = command.trim().split("\\s+")[0];
                    error = "Invalid command or option: " + command.trim() + "\nTry \"help " + first + "\".\n";
                }
            } catch (RuntimeException e) {
                output = null;
                error = "Error: " + e + "\n";
            }
            if (output != null) {
                out.write(output.getBytes(StandardCharsets.UTF_8));
                out.flush();
            } else {
                err.write(error.getBytes(StandardCharsets.UTF_8));
                err.flush();
            }
            exit.onExit(output != null ? 0 : 1);
        }

        @Override
        public void destroy(ChannelSession channel) {
        }
    }

    /**
     * Runs the server until the process is stopped.
     *
     * @param args optional host key file (default: host-key.pem beside this module's classes, i.e. in its target/)
     * @throws Exception when the server cannot start
     */
    public static void main(String[] args) throws Exception {
        String deviceFile = System.getProperty(ThreeParDevice.DEVICE_FILE_PROPERTY);
        if (deviceFile == null || deviceFile.isEmpty()) {
            System.err.println("Set -D" + ThreeParDevice.DEVICE_FILE_PROPERTY + "=<3PAR device file>");
            System.exit(2);
        }
        Path hostKey = args.length > 0 ? Paths.get(args[0])
                : Paths.get(ThreeParSshServer.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                        .getParent().resolve("host-key.pem");
        Files.createDirectories(hostKey.toAbsolutePath().getParent());
        ThreeParSshServer server = start(Paths.get(deviceFile), hostKey);
        System.out.println("3PAR SSH stand-in on " + ADDRESS + ":" + PORT + " for " + deviceFile + ", host key "
                + hostKey);
        System.out.println("Host key MD5 fingerprint: " + server.getFingerprint());
        System.out.flush();
        Thread.currentThread().join();
    }
}

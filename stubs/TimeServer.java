/*
 * Stand-in for the public RFC 868 time servers that TrialChecker asks. It answers on this machine:
 * every connection on TCP port 37 (or the port given as the first argument) gets the current time
 * as 32 bits of seconds since 1900-01-01, then the connection is closed.
 */
import java.io.DataOutputStream;
import java.net.ServerSocket;
import java.net.Socket;

public class TimeServer {
    /** Seconds from 1900-01-01 to 1970-01-01. */
    static final long EPOCH_OFFSET = 2208988800L;

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 37;
        try (ServerSocket server = new ServerSocket(port)) {
            while (true) {
                try (Socket client = server.accept()) {
                    long seconds = System.currentTimeMillis() / 1000 + EPOCH_OFFSET;
                    new DataOutputStream(client.getOutputStream()).writeInt((int) seconds);
                }
            }
        }
    }
}

/*
 * Holds one candidate server with its measured packet loss and average round-trip time, filled in
 * by pingHost from the system ping command's output. hashHex is a separate helper that turns a
 * message digest into lowercase hex and is used for request check keys and credential checks.
 */
package app.cdn.probe;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class PingResult {
    /** server ip/hostname/domain */
    public String host = "";

    /** address taken from the server's uri */
    public String address = "";

    /** packet loss per */
    public int lossPercent = 0;

    /** avg time */
    public double avgRtt = 0;

    public PingResult(String host) {
        this.host = host;
    }

    /**
     * Runs ping against the host and writes the parsed figures into the given PingResult. It
     * returns the raw output, or "Ping Faild" on a non-zero exit or a refused target.
     */
    public static String pingHost(String hostname, PingResult ping) {
        String target = String.valueOf(hostname).trim();
        // A leading "-" would be read by ping as an option, so such targets are refused and the
        // fields keep their defaults.
        if (target.startsWith("-")) {
            return "Ping Faild";
        }
        // Three echo requests with a 10-second overall deadline; the target is passed as its own
        // argument, not through a shell.
        String[] pingCommand = { "ping", "-c", String.valueOf(3), "-w",
                String.valueOf(10), target };
        Runtime runtime = Runtime.getRuntime();
        String res = "";
        Process process = null;
        BufferedReader input = null;
        try {
            process = runtime.exec(pingCommand);
            input = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));

            String line = null;

            while ((line = input.readLine()) != null) {
                res += line + "\n";
                if (line.contains("packet loss")) {
                    line.contains("errors");

                    // "3 packets transmitted, 3 received, 0% packet loss" splits on commas to " 0%
                    // packet loss", and the text before "%" gives 0.
                    String[] strs = line.split(",");
                    for (int i = 0; i < strs.length; i++) {
                        if (strs[i].contains("packet loss")) {
                            ping.lossPercent = Integer
                                    .valueOf(strs[i].split("%")[0].trim());
                            break;
                        }
                    }
                }

                if (line.contains("")) {
                    // On a summary such as "rtt min/avg/max/mdev = 10.1/12.3/15.0/2.1 ms", index 4
                    // after splitting on "/" is the average, 12.3.
                    ping.avgRtt = Double.parseDouble(line.split("/")[4]);
                }
            }

            // Fields parsed before a non-zero exit are kept; only the returned text changes.
            int value = process.waitFor();
            if (value == 0) {
                Log.i("ping", "success");
            } else {
                Log.i("ping", "faild");
                res = "Ping Faild";
            }

        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (InterruptedException e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            try {
                if (input != null)
                    input.close();
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }

            if (process != null)
                process.destroy();

        }

        return res;
    }

    /**
     * Hex-encodes the message digest with two characters per byte and returns an empty string when
     * the digest algorithm is unavailable.
     */
    public static String hashHex(String message) {
        try {
            MessageDigest md = MessageDigest.getInstance("");
            md.update(message.getBytes());
            byte[] b = md.digest();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < b.length; i++) {
                // Masking makes the byte unsigned, so -1 becomes "ff" rather than "ffffffff", and
                // 0x0a is padded to "0a".
                int v = b[i] & 0xFF;
                String hv = Integer.toHexString(v);
                if (hv.length() < 2) {
                    sb.append(0);
                }
                sb.append(hv);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            ThrowableExtension.printStackTrace(e);
        }

        return "";
    }
}

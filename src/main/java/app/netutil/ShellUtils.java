/*
 * Runs command lines through one sh process and returns either its stdout or its stderr as text,
 * and builds on that to ping a host and read a latency in milliseconds. runCommands writes the
 * commands to the shell's stdin, reads stdout and then stderr, and waits for the exit code, which
 * picks the text returned. runCommand wraps a single command, and pingLatency quotes the host,
 * calls runCommand and parses the reply.
 */
package app.netutil;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ShellUtils {

    public static String runCommands(String[] commands, OutputFilter filter) {
        if (commands == null || commands.length == 0) {
            return "";
        }
        Process process = null;
        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        StringBuilder successMsg = new StringBuilder();
        StringBuilder errorMsg = new StringBuilder();
        DataOutputStream os = null;
        int exitCode = -1;
        try {
            // One shell gets all commands, so state such as the working directory carries from one
            // line to the next.
            process = Runtime.getRuntime().exec("sh");
            os = new DataOutputStream(process.getOutputStream());
            for (String command : commands) {
                if (command != null) {
                    os.write(command.getBytes());
                    os.writeBytes("\n");
                    os.flush();
                }
            }
            // Without the final exit the shell would keep waiting for input, and stdout would
            // never reach end of stream.
            os.writeBytes("exit\n");
            os.flush();

            successResult = new BufferedReader(new InputStreamReader(process.getInputStream()));
            errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream()));

            String line;
            while ((line = successResult.readLine()) != null) {
                // Lines are joined with no separator, so the lines "a" and "b" give "ab".
                successMsg.append(line);
                // A true from the filter stops reading this stream right after the matching line
                // was added.
                if (filter != null && filter.filterStdout(line)) {
                    break;
                }
            }
            while ((line = errorResult.readLine()) != null) {
                errorMsg.append(line);
                if (filter != null && filter.filterStderr(line)) {
                    break;
                }
            }
            // Output is read before waiting for the exit, so a full stdout pipe can't stall the shell.
            exitCode = process.waitFor();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (successResult != null) {
                    successResult.close();
                }
                if (errorResult != null) {
                    errorResult.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (process != null) {
                process.destroy();
            }
        }
        // Exit code 0 returns the stdout text; any other code, including the -1 left when an
        // exception came first, returns the stderr text.
        return exitCode == 0 ? successMsg.toString() : errorMsg.toString();
    }

    public static String runCommand(String command) {
        // The library-path assignment is put in front so that it applies to this command's
        // environment in the shell.
        String[] commands = {
                "LD_LIBRARY_PATH=/vendor/lib*:/system/lib* " + command,
        };
        return runCommands(commands, null);
    }

    /**
     * @return ms
     */
    public static float pingLatency(String ip, boolean useAverage) {
        // quote the host so the shell treats it as a single argument
        String quotedIp = "'" + String.valueOf(ip).replace("'", "'\\''") + "'";
        // Averaging sends 5 probes 0.2 s apart and waits up to 3 s for replies; otherwise one
        // probe is sent with a 2 s wait.
        String commandResult = useAverage
                ? runCommand("ping -c 5 -i0.2 -W 3 " + quotedIp)
                : runCommand("ping -c 1 -i 0.2 -W 2 " + quotedIp);
        // 1000 is returned when the output is empty or no time value matches.
        float latency = 1000; // default 1s

        if (!TextUtils.isEmpty(commandResult)) {
            // Matches a reply such as "time=12.3 ms" and takes 12.3 from the first one found.
            String replyTimeRegx = "time\\s*=\\s*([\\d\\.]+)\\s*ms";
            Matcher replyTimeMatcher = Pattern.compile(replyTimeRegx).matcher(commandResult);

            if (replyTimeMatcher.find()) {
                latency = Float.parseFloat(replyTimeMatcher.group(1));
            }
            if (!useAverage) {
                return latency;
            }

            // Matches a summary such as "= 10.1/12.4/15.0/1.2 ms"; group 2, here 12.4, is the
            // average and replaces the single-reply value.
            String statsRegx = "=\\s*([\\d\\.]+)/([\\d\\.]+)/([\\d\\.]+)/.*\\s*ms";
            Matcher statsMatcher = Pattern.compile(statsRegx).matcher(commandResult);
            if (statsMatcher.find()) {
                latency = Float.parseFloat(statsMatcher.group(2));
            }
        }
        return latency;
    }

    public interface OutputFilter {
        boolean filterStdout(String line);

        boolean filterStderr(String line);
    }
}

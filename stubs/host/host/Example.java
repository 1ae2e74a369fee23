package host;

import static java.nio.charset.StandardCharsets.UTF_8;

import android.app.Activity;
import android.util.Log;

import com.tnkfactory.ad.cocos2dx.TnkAdCocos2dxPlugin;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The example start (the host's part, not a test): under Robolectric it launches the app from its
 * manifest in the world file (-Dworld, stubs/world.json by default), then reads the game's requests,
 * the user's doings and what reaches the app from outside from the request file (-Drequests), one a
 * line, and prints what follows each: the replies the C++
 * side receives, the dialogs, activities, permission requests and notifications shown, and the app's
 * log. The line format is in README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        String worldFile = System.getProperty("world", "stubs/world.json");
        String requestFile = System.getProperty("requests");
        if (requestFile == null) {
            throw new IllegalArgumentException("name the request file: -Drequests=FILE");
        }
        ShadowLog.stream = System.out;
        JSONObject world = new JSONObject(new String(Files.readAllBytes(Paths.get(worldFile)), UTF_8));
        Host host = new Host(world, System.out::println);
        for (String line : Files.readAllLines(Paths.get(requestFile), UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("\n### " + line);
            String[] words = line.split("\\s+");
            switch (words[0]) {
                case "tnk":
                    tnk(host, Arrays.copyOfRange(words, 1, words.length));
                    break;
                case "tap":
                    host.tap(words[1]);
                    break;
                case "grant":
                case "deny":
                case "deny-dont-ask":
                    host.answerPermissions(words[0]);
                    break;
                case "result":
                    host.result("ok".equals(words[1]) ? Activity.RESULT_OK
                            : "canceled".equals(words[1]) ? Activity.RESULT_CANCELED : Integer.parseInt(words[1]));
                    break;
                case "later":
                    host.later(Integer.parseInt(words[1]));
                    break;
                case "leave":
                    host.leave();
                    break;
                case "return":
                    host.comeBack();
                    break;
                case "push":
                    host.push(line.substring(4).trim());
                    break;
                case "token":
                    host.token();
                    break;
                case "chat":
                    host.chat(words[1], words[2], line.split("\\s+", 4)[3]);
                    break;
                case "broadcast":
                    host.broadcast(words[1]);
                    break;
                default:
                    host.request(line);
            }
        }
    }

    /** Calls the plug-in's static METHOD with ARGs (whole numbers as int) and prints what it returns. */
    private static void tnk(Host host, String[] call) throws Exception {
        Object[] args = new Object[call.length - 1];
        Class<?>[] types = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            boolean number = call[i + 1].matches("-?\\d+");
            args[i] = number ? (Object) Integer.valueOf(call[i + 1]) : call[i + 1];
            types[i] = number ? int.class : String.class;
        }
        Method method = TnkAdCocos2dxPlugin.class.getMethod(call[0], types);
        Object returned = method.invoke(null, args);
        if (method.getReturnType() != void.class) {
            System.out.println("returned " + returned);
        }
        host.settle();
    }
}

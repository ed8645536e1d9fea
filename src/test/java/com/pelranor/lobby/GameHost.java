/*
 * Runs the lobby activity under Robolectric and drives it line by line from standard input,
 * printing one answer on standard output for each line that is not blank. main runs this class's
 * single JUnit test, which gives Robolectric its Android environment. For each line, split breaks
 * it into words and run turns them into a view click, an activity result, or a static call that
 * find locates. The main looper then advances one second, turn matches the orientation, and the
 * answer is printed.
 */
package com.pelranor.lobby;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Stand-in for the game's native side (not in this repository): it starts lobby under Robolectric
 * on a device that is on Wi-Fi and turns as the game asks, then reads the game's calls from standard
 * input, one a line, lets a second of device time pass, and prints "-> value". Lines:
 *   [AndroidApi.|AndroidThirdApi.]Method arg ...    calls the static method as JNI does
 *   click NAME                                      taps the view with that id in the dialog or the activity
 *   result REQUEST CODE [key=value ...]             hands lobby a started screen's result
 */
@RunWith(RobolectricTestRunner.class)
public class GameHost
{
    /**
     * Searched in this order when a call has no class prefix, so a method with the same name and
     * arity in AndroidApi hides the one in AndroidThirdApi.
     */
    private static final String[] BRIDGES = {"com.pelranor.common.AndroidApi", "com.pelranor.common.AndroidThirdApi"};

    public static void main(String[] args)
    {
        Result result = JUnitCore.runClasses(GameHost.class);
        for (Failure failure : result.getFailures())
        {
            // Traces go to standard error, so they do not mix with the answers on standard output.
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception
    {
        // setup takes the activity through create, start and resume, and this one instance serves
        // every input line until input ends.
        lobby activity = Robolectric.buildActivity(lobby.class).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The Wi-Fi network is reported only from here on, so anything the activity queried during
        // setup above came before it.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        boolean finished = false;
        for (String line = in.readLine(); line != null; line = in.readLine())
        {
            List<String> words = split(line);
            // Lines holding nothing but spaces get no answer at all, so the host must not wait for
            // one.
            if (words.isEmpty())
            {
                continue;
            }
            try
            {
                String answer = run(activity, words);
                // The answer is taken before idling, but it is printed only after callbacks posted
                // to the main looper (billing and attribution replies, for instance) have run.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                turn(activity);
                System.out.println(answer);
            }
            catch (InvocationTargetException e)
            {
                // The invoked method itself threw, and its cause is printed. Parse, lookup and
                // argument errors fall to the next catch, and in both cases that line gets no
                // idling and no turn.
                System.out.println("-> exception " + e.getCause());
            }
            catch (Exception e)
            {
                System.out.println("-> error " + e.getMessage());
            }
            // Printed once, after the first line that leaves the activity finishing; reading
            // continues after that.
            if (activity.isFinishing() && !finished)
            {
                finished = true;
                System.out.println("lobby finished");
            }
        }
    }

    // The device turns as the game asks.
    private static void turn(lobby activity)
    {
        int requested = activity.getRequestedOrientation();
        boolean landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        boolean wantsLandscape = requested == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || requested == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
        // Only the two landscape requests and plain portrait act. For example, a portrait request
        // while the configuration is landscape applies "+port", while unspecified or sensor
        // requests change nothing.
        if (wantsLandscape != landscape && (wantsLandscape || requested == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT))
        {
            RuntimeEnvironment.setQualifiers(wantsLandscape ? "+land" : "+port");
        }
    }

    private static String run(lobby activity, List<String> words) throws Exception
    {
        String command = words.get(0);
        List<String> args = words.subList(1, words.size());
        if (command.equals("click"))
        {
            // The app's package is tried first and then the framework's, so framework ids such as
            // dialog button ids also resolve.
            int id = activity.getResources().getIdentifier(args.get(0), "id", activity.getPackageName());
            id = id != 0 ? id : activity.getResources().getIdentifier(args.get(0), "id", "android");
            // A showing dialog is searched before the activity, so a name found in both resolves
            // to the dialog's view.
            Dialog dialog = ShadowDialog.getLatestDialog();
            View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
            view = view != null ? view : activity.findViewById(id);
            if (view == null)
            {
                return "-> no view " + args.get(0);
            }
            // performClick returns true only when a click listener ran, so "-> false" means the
            // view was found but nothing handled the click.
            return "-> " + view.performClick();
        }
        if (command.equals("result"))
        {
            Intent data = new Intent();
            // Each pair splits at its first '=', so token=a=b gives the String extra "a=b". A pair
            // with no '=' throws, and the host gets "-> error".
            for (String pair : args.subList(2, args.size()))
            {
                data.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
            // The first two words are the request and result codes, so "result 7 -1 k=v" delivers
            // result code -1 for request 7.
            shadowOf(activity).callOnActivityResult(Integer.parseInt(args.get(0)), Integer.parseInt(args.get(1)), data);
            return "->";
        }
        Method method = find(command, args.size());
        Object[] values = new Object[args.size()];
        for (int i = 0; i < values.length; i++)
        {
            Class<?> type = method.getParameterTypes()[i];
            // Only int and byte[] parameters are converted, byte[] taking the word's UTF-8 bytes;
            // any other parameter type gets the word as a String.
            values[i] = type == int.class ? (Object) Integer.parseInt(args.get(i))
                    : type == byte[].class ? args.get(i).getBytes(StandardCharsets.UTF_8) : args.get(i);
        }
        // setAccessible lets non-public bridge methods be called, and the null target requires the
        // method found to be static.
        method.setAccessible(true);
        Object value = method.invoke(null, values);
        if (method.getReturnType() == void.class)
        {
            return "->";
        }
        // A byte array prints as its elements, such as "-> [1, 2]", and a null result prints "->
        // null".
        return "-> " + (value instanceof byte[] ? Arrays.toString((byte[]) value) : value);
    }

    private static Method find(String command, int argCount) throws ClassNotFoundException, NoSuchMethodException
    {
        // The last dot splits class from method, so AndroidThirdApi.googleVac looks only in
        // com.pelranor.common.AndroidThirdApi. With no dot, dot is -1 and the whole word is the
        // name.
        int dot = command.lastIndexOf('.');
        String[] classes = dot < 0 ? BRIDGES : new String[] {"com.pelranor.common." + command.substring(0, dot)};
        String name = command.substring(dot + 1);
        for (String className : classes)
        {
            for (Method method : Class.forName(className).getDeclaredMethods())
            {
                // Only the name and the argument count are matched; among overloads of the same
                // arity, the first that reflection lists wins.
                if (method.getName().equals(name) && method.getParameterCount() == argCount)
                {
                    return method;
                }
            }
        }
        throw new NoSuchMethodException(command + " with " + argCount + " arguments");
    }

    // Splits on spaces; "double quotes" keep spaces, and "" is an empty argument.
    static List<String> split(String line)
    {
        List<String> words = new ArrayList<String>();
        StringBuilder word = null;
        boolean quoted = false;
        for (char c : line.toCharArray())
        {
            if (c == '"')
            {
                // A quote is dropped but starts a word, so "" gives an empty argument and a"b c"d
                // gives "ab cd". An unclosed quote keeps the rest of the line in one word.
                quoted = !quoted;
                word = word == null ? new StringBuilder() : word;
            }
            else if (c == ' ' && !quoted)
            {
                // After a separator word is null, so runs of spaces add no empty words; tabs are
                // not separators.
                if (word != null)
                {
                    words.add(word.toString());
                }
                word = null;
            }
            else
            {
                word = (word == null ? new StringBuilder() : word).append(c);
            }
        }
        if (word != null)
        {
            words.add(word.toString());
        }
        return words;
    }
}

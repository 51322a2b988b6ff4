package com.ZalbeNia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start, not a test: it does Unity's part and no more. Under Robolectric it starts a plain
 * Activity as the player activity and makes the static calls of the calls file named by -Dcalls,
 * one a line: "Class.Method arg | arg ...", Class being one of this package. As Unity's CallStatic
 * would, it passes the player activity where a parameter is an Activity and the args, converted to
 * the parameter's type, to the others in order. "tap" taps the banner's close button as the player
 * would, and "look" prints what the player sees of the banner. Blank lines and lines that start
 * with # are skipped. After each call the main looper runs, then the call's return value, each
 * UnitySendMessage and the log lines are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityStart
{
    @Test
    public void run() throws Exception
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int printed = ShadowLog.getLogs().size();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls"))))
        {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#"))
                continue;
            System.out.println("> " + line);
            try
            {
                if (line.equals("tap"))
                    AdMobAdInterface.ai.closeButton.performClick();
                else if (line.equals("look"))
                    look();
                else
                    call(activity, line);
                shadowOf(Looper.getMainLooper()).idle();
            }
            catch (Exception e)
            {
                Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                System.out.println("  threw " + cause);
            }
            List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
            for (; printed < logs.size(); printed++)
            {
                ShadowLog.LogItem item = logs.get(printed);
                System.out.println("  log " + item.tag + ": " + item.msg);
            }
        }
    }

    private static void call(Activity activity, String line) throws Exception
    {
        int space = line.indexOf(' ');
        String name = space < 0 ? line : line.substring(0, space);
        List<String> args = space < 0 ? new ArrayList<String>() : Arrays.asList(line.substring(space + 1).split("\\|"));
        Class<?> owner = Class.forName("com.ZalbeNia." + name.substring(0, name.indexOf('.')));
        String methodName = name.substring(name.indexOf('.') + 1);
        for (Method method : owner.getMethods())
        {
            Class<?>[] types = method.getParameterTypes();
            int activities = Collections.frequency(Arrays.asList(types), Activity.class);
            if (!method.getName().equals(methodName) || types.length - activities != args.size())
                continue;
            Object[] values = new Object[types.length];
            for (int i = 0, next = 0; i < types.length; i++)
                values[i] = types[i] == Activity.class ? activity : convert(args.get(next++).trim(), types[i]);
            Object value = method.invoke(null, values);
            if (method.getReturnType() != void.class)
                System.out.println("  returned " + value);
            return;
        }
        throw new NoSuchMethodException(name + " taking " + args.size() + " args");
    }

    private static void look()
    {
        AdMobAdInterface ai = AdMobAdInterface.ai;
        if (ai == null || ai.adView == null)
            System.out.println("  sees no banner");
        else
            System.out.println("  sees " + describe("banner", ai.adView) + ", " + describe("close button", ai.closeButton)
                    + " on an overlay " + ai.adLayout.getWidth() + "x" + ai.adLayout.getHeight());
    }

    private static String describe(String name, View view)
    {
        return name + " " + view.getWidth() + "x" + view.getHeight() + " at " + view.getLeft() + "," + view.getTop()
                + (view.isShown() ? " shown" : " not shown");
    }

    private static Object convert(String text, Class<?> type)
    {
        if (type == int.class)
            return Integer.decode(text);
        if (type == boolean.class)
            return Boolean.parseBoolean(text);
        return text;
    }
}

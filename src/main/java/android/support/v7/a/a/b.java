/*
 * Resolves color state lists and drawables by resource id, with a per-Context cache used below API
 * 23. The public a(Context,int) uses the framework directly on API 23 and up; otherwise it checks
 * the cache through d, inflates the XML through c (skipping plain colors detected by e), stores
 * each success with a, and falls back to ContextCompat. All cache reads and writes lock c, and a
 * cached entry is used only while the context's configuration still equals the one stored with it.
 */
package android.support.v7.a.a;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatDrawableManager;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import java.util.WeakHashMap;

public final class b
{

    private static final Object c = new Object();
    /**
     * WeakHashMap holds its Context keys weakly, so the cache does not keep a context alive, and
     * the entries of a collected context drop out of the map.
     */
    private static final WeakHashMap<Context, SparseArray<a_2>> b = new WeakHashMap<>(0);
    /**
     * Each thread gets its own reusable TypedValue, so e neither allocates on every lookup nor
     * shares a mutable value across threads.
     */
    private static final ThreadLocal<TypedValue> a = new ThreadLocal<>();

    private static void a(Context context, int i, ColorStateList colorstatelist)
    {
        synchronized (c)
        {
            SparseArray<a_2> sparsearray = b.get(context);
            if (sparsearray == null)
            {
                sparsearray = new SparseArray<>();
                b.put(context, sparsearray);
            }
            sparsearray.append(i, new a_2(colorstatelist, context.getResources().getConfiguration()));
        }
    }

    private static ColorStateList d(Context context, int i)
    {
        synchronized (c)
        {
            SparseArray<a_2> sparsearray = b.get(context);
            if (sparsearray != null && sparsearray.size() > 0)
            {
                a_2 entry = sparsearray.get(i);
                if (entry != null)
                {
                    // cached entries are only valid for the configuration they were inflated with
                    if (entry.b.equals(context.getResources().getConfiguration()))
                        return entry.a;
                    // A stale entry is removed and null is returned, so the caller inflates again
                    // and stores a fresh entry under the current configuration.
                    sparsearray.remove(i);
                }
            }
            return null;
        }
    }

    private static TypedValue a()
    {
        TypedValue typedvalue = a.get();
        if (typedvalue == null)
        {
            typedvalue = new TypedValue();
            a.set(typedvalue);
        }
        return typedvalue;
    }

    private static ColorStateList c(Context context, int i)
    {
        ColorStateList colorstatelist = null;
        // A plain color value has no XML to parse, so it is skipped here and resolved by the
        // ContextCompat fallback.
        if (!e(context, i))
        {
            Resources resources = context.getResources();
            XmlResourceParser parser = resources.getXml(i);
            try
            {
                colorstatelist = android.support.v4.content.res.ColorStateListInflaterCompat.createFromXml(resources, parser, context.getTheme());
            }
            catch (Exception exception)
            {
                // On failure colorstatelist stays null, so a(Context,int) caches nothing and falls
                // back to ContextCompat.
                Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", exception);
            }
        }
        return colorstatelist;
    }

    public static ColorStateList a(Context context, int i)
    {
        if (Build.VERSION.SDK_INT >= 23)
            return context.getColorStateList(i);
        ColorStateList colorstatelist = d(context, i);
        if (colorstatelist != null)
            return colorstatelist;
        colorstatelist = c(context, i);
        if (colorstatelist != null)
        {
            // Only successful inflations are cached; colors that fail to inflate or are plain are
            // looked up again on each call.
            a(context, i, colorstatelist);
            return colorstatelist;
        } else
        {
            return ContextCompat.getColorStateList(context, i);
        }
    }

    public static Drawable b(Context context, int i)
    {
        return AppCompatDrawableManager.get().getDrawable(context, i);
    }

    private static boolean e(Context context, int i)
    {
        Resources resources = context.getResources();
        TypedValue typedvalue = a();
        // Passing true resolves references, so the type checked below is the type of the final
        // value and not of the reference.
        resources.getValue(i, typedvalue, true);
        // plain color value types (TYPE_FIRST_COLOR_INT..TYPE_LAST_COLOR_INT)
        return typedvalue.type >= 28 && typedvalue.type <= 31;
    }

    private static class a_2
    {

        final ColorStateList a;
        final Configuration b;

        a_2(ColorStateList colorstatelist, Configuration configuration)
        {
            a = colorstatelist;
            b = configuration;
        }
    }

}

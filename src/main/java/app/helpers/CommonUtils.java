/*
 * Collects static guards and formatting helpers alongside a few interface methods. The guards
 * check arguments, state, indices and emptiness and throw on failure, and escapeString turns a
 * byte sequence into printable escaped text. Trace wrappers are gated on API level, and
 * compareAndSetOnce is a one-shot atomic setter. The final static arrays, holders and empty byte
 * array are shared constants. The interface methods build reader arrays, notify a listener or read
 * a flag value. No method relies on another having run first, except that beginTrace and endTrace
 * must be paired under the same API check.
 */
package app.helpers;

import android.os.Build;
import android.os.Trace;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import com.zaldafen.R;

import core.AlternateReader;
import core.Callback;
import core.CounterHolder;
import core.DefaultReader;
import core.EmptyHolder;
import core.ExtraReader;
import core.ListHolder;
import core.ListenerCall;
import core.MapHolder;
import core.Reader;
import core.ReaderConfig;
import core.ReaderFactory;
import core.TraceSupport;
import core.UpdateListener;
import core.ValueHolder;

import support.ByteSequence;
import support.FlagSource;

import suppliers.SupplierRegistry;
import suppliers.SupplierState;
import suppliers.ValueSupplier;

import java.util.concurrent.atomic.AtomicReference;

public final class CommonUtils implements ValueSupplier, ReaderFactory, ListenerCall, Callback {

    public static final int[] DRAWABLE_STATE_ATTRS = {android.R.attr.dither, android.R.attr.visible, android.R.attr.variablePadding, android.R.attr.constantSize, android.R.attr.enterFadeDuration, android.R.attr.exitFadeDuration};
    public static final int[] ID_DRAWABLE_ATTRS = {android.R.attr.id, android.R.attr.drawable};
    public static final int[] TRANSITION_ATTRS = {android.R.attr.drawable, android.R.attr.toId, android.R.attr.fromId, android.R.attr.reversible};
    public static final CommonUtils INSTANCE_ONE = new CommonUtils();
    public static final CommonUtils INSTANCE_TWO = new CommonUtils();
    public static final CommonUtils INSTANCE_THREE = new CommonUtils();
    public static final ValueHolder ONE_VALUE_HOLDER = new ValueHolder(1);
    public static final CounterHolder ZERO_VALUE_HOLDER = new CounterHolder(0);
    public static final EmptyHolder EMPTY_VALUE_HOLDER = new EmptyHolder();
    public static final byte[] EMPTY_BYTES = new byte[0];
    public static final ListHolder NEW_LIST_HOLDER = new ListHolder();
    public static final MapHolder NEW_MAP_HOLDER = new MapHolder();
    public static final CommonUtils INSTANCE_FOUR = new CommonUtils();
    public static SharedFactory cachedFactory;

    /**
     * Three readers per call, in default, alternate, extra order, each time in a newly allocated
     * array.
     */
    @Override
    public Reader[] createReaders() {
        int mode = ReaderConfig.MODE;
        return new Reader[]{new DefaultReader(), new AlternateReader(), new ExtraReader()};
    }

    public static void setViewTreeLifecycleOwner(View view, LifecycleOwner viewTreeLifecycleOwner) {
        view.setTag(R.id.view_tree_lifecycle_owner, viewTreeLifecycleOwner);
    }

    /**
     * Codes 2 through 8 each have their own name; every other code, including 0, 1 and negative
     * values, falls to WRONG_EXP_SETUP.
     */
    public static String errorName(int code) {
        switch (code) {
            case 2:
                return "CONTEXT_NOT_AN_ACTIVITY";
            case 3:
                return "CONTEXT_NULL";
            case 4:
                return "CCT_NOT_SUPPORTED";
            case 5:
                return "CCT_READY_TO_OPEN";
            case 6:
                return "ACTIVITY_NOT_FOUND";
            case 7:
                return "EMPTY_URL";
            case 8:
                return "UNKNOWN";
            default:
                return "WRONG_EXP_SETUP";
        }
    }

    /**
     * Values that have a C escape letter get that escape, and quote, apostrophe and backslash get
     * a leading backslash. Printable ASCII from 32 to 126 is copied as is, and every other value
     * becomes a backslash and three octal digits.
     */
    public static String escapeString(ByteSequence rawString) {
        // Capacity equals the input length, which is exact when nothing needs escaping; the
        // builder grows past it otherwise.
        StringBuilder builder = new StringBuilder(rawString.length());
        for (int i = 0; i < rawString.length(); ++i) {
            int b = rawString.valueAt(i);
            switch (b) {
                case 7:
                    builder.append("\\a");
                    break;
                case 8:
                    builder.append("\\b");
                    break;
                case 9:
                    builder.append("\\t");
                    break;
                case 10:
                    builder.append("\\n");
                    break;
                case 11:
                    builder.append("\\v");
                    break;
                case 12:
                    builder.append("\\f");
                    break;
                case 13:
                    builder.append("\\r");
                    break;
                case 34:
                    builder.append("\\\"");
                    break;
                case 39:
                    builder.append("\\'");
                    break;
                case 92:
                    builder.append("\\\\");
                    break;
                default:
                    if (b >= 32 && b <= 126) {
                        builder.append((char) b);
                    } else {
                        // Octal escape for non-printable values
                        builder.append('\\');
                        // Worked example: 200 gives (200>>>6)&3 = 3, (200>>>3)&7 = 1 and 200&7 =
                        // 0, so \310; 0 gives \000. The first digit is masked to two bits, so only
                        // values from 0 to 255 come out exactly.
                        builder.append((char) ('0' + ((b >>> 6) & 3)));
                        builder.append((char) ('0' + ((b >>> 3) & 7)));
                        builder.append((char) ('0' + (b & 7)));
                    }
                    break;
            }
        }
        return builder.toString();
    }

    /**
     * Valid indices run from 0 to count-1, so a count of 0 or less rejects every index.
     */
    public static void checkIndex(int index, int count) {
        if (index < 0 || index >= count) {
            throw new IndexOutOfBoundsException();
        }
    }

    /**
     * Trace exists only from API 18, so older systems skip the call; endTrace uses the same test,
     * which keeps begin and end balanced.
     */
    public static void beginTrace(String sectionName) {
        if (TraceSupport.apiLevel >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Trace.beginSection(sectionName);
        }
    }

    /**
     * The method is looked up by reflection and every exception is swallowed, so the call does
     * nothing when the lookup or the invoke fails.
     */
    public static void addSuppressed(Throwable throwable, Throwable suppressedThrowable) {
        try {
            Throwable.class.getDeclaredMethod("addSuppressed", Throwable.class).invoke(throwable, suppressedThrowable);
        } catch (Exception unused) {
        }
    }

    /**
     * Returns true only when this call moves the reference from null to value. If another thread
     * has already stored a non-null value, it returns false. If the reference is back to null
     * between the failed swap and the read, the loop tries again.
     */
    public static boolean compareAndSetOnce(AtomicReference atomicReference, Object value) {
        while (!atomicReference.compareAndSet(null, value)) {
            if (atomicReference.get() != null) {
                return false;
            }
        }
        return true;
    }

    /**
     * TextUtils.isEmpty treats both null and the empty string as empty, so either one throws;
     * otherwise the same reference is returned.
     */
    public static String checkNotEmpty(String str) {
        if (TextUtils.isEmpty(str)) {
            throw new IllegalArgumentException();
        }
        return str;
    }

    @Override
    public void call(Object obj) {
        ((UpdateListener) obj).onUpdate();
    }

    @Override
    public Object get() {
        SupplierState state = SupplierRegistry.state;
        // The flag value is returned as given, without the int narrowing that AdsHelper.get
        // applies.
        return FlagSource.INSTANCE.current().commonValue();
    }

    public static void endTrace() {
        if (TraceSupport.apiLevel >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Trace.endSection();
        }
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Only when expression is false, the message is cast to String: a non-String object makes the
     * cast throw ClassCastException, and null leaves the exception without a message.
     */
    public static void checkArgumentWithMessage(boolean expression, Object obj) {
        if (!expression) {
            throw new IllegalArgumentException((String) obj);
        }
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    /**
     * Same cast rule as checkArgumentWithMessage, with IllegalStateException instead.
     */
    public static void checkStateWithMessage(boolean expression, Object obj) {
        if (!expression) {
            throw new IllegalStateException((String) obj);
        }
    }
}

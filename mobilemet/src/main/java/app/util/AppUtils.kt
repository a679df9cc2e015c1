// Some of the library members called below are internal to their libraries.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.util

import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Parcel
import android.os.RemoteException
import android.util.Log
import androidx.fragment.app.Fragment
import com.bradanor.velocityweather.Core.APIParameters
import com.bradanor.velocityweather.Core.DataValue
import com.bradanor.velocityweather.Core.Resources
import com.bradanor.velocityweather.Core.Units
import com.bradanor.velocityweather.Utilities.Preconditions
import com.sybemex.forecastsdk.controllers.ApplicationContextManager
import com.sybemex.forecastsdk.interfaces.PostCompletionHandler
import com.sybemex.forecastsdk.utils.Logger
import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.internal.ads.zzbbf
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.measurement.internal.zzfl
import com.google.gson.JsonObject
import com.mapbox.geojson.Feature
import freemarker.core.SimpleCharStream
import kotlin.KotlinNothingValueException
import kotlin.collections.IntIterator
import kotlin.jvm.internal.InlineMarker
import kotlin.jvm.internal.Intrinsics
import kotlin.jvm.internal.PropertyReference1Impl
import kotlin.jvm.internal.Ref
import kotlin.jvm.internal.Reflection
import kotlin.ranges.IntRange
import kotlin.reflect.KProperty1
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.Flags
import kotlin.reflect.jvm.internal.impl.name.FqName
import kotlin.reflect.jvm.internal.impl.name.Name
import kotlin.reflect.jvm.internal.impl.types.model.SimpleTypeMarker
import kotlinx.coroutines.flow.noImpl
import kotlinx.html.CommonAttributeGroupFacade
import kotlinx.html.INPUT
import kotlinx.html.attributeStringString
import org.jetbrains.dokka.model.properties.ExtraProperty

/**
 * Shared helpers for building strings, logging and reading or writing attributes.
 */
object AppUtils {
    /**
     * The angle is in radians. For example, an angle of pi/2 with scale 2 and offset 1 gives 3.0.
     */
    @JvmStatic fun sinScaleAdd(angle: Double, scale: Double, offset: Double): Double = Math.sin(angle) * scale + offset
    /**
     * For example, value 5, origin 2, scale 3 and offset 1 give (5 - 2) * 3 + 1 = 10.
     */
    @JvmStatic fun diffScaleOffset(value: Double, origin: Double, scale: Double, offset: Double): Double = (value - origin) * scale + offset
    /**
     * Float version of diffScaleOffset, so float rounding applies. For example, 5, 2, 3 and 1 give
     * (5 - 2) * 3 + 1 = 10.0.
     */
    @JvmStatic fun diffScaleOffsetFloat(value: Float, origin: Float, scale: Float, offset: Float): Float = (value - origin) * scale + offset
    /**
     * The sum wraps on Int overflow.
     */
    @JvmStatic fun sumFour(first: Int, second: Int, third: Int, fourth: Int): Int = first + second + third + fourth
    /**
     * String hashes can be negative, and this Int arithmetic wraps on overflow. For example, "a"
     * hashes to 97, so offset 3 and factor 2 give (97 + 3) * 2 = 200.
     */
    @JvmStatic fun hashScaled(text: String, offset: Int, factor: Int): Int = (text.hashCode() + offset) * factor
    /**
     * The result uses the inclusive end. For example, 0..9 with offset 1 gives 10, and an empty
     * range such as 5..4 still gives 4 + offset.
     */
    @JvmStatic fun endPlus(range: IntRange, offset: Int): Int = range.endInclusive + offset

    /**
     * Passes the message and cause to zzbbf.zzg, then returns a new RemoteException made with the
     * no-argument constructor. The caller decides whether to throw it.
     */
    @JvmStatic
    fun remoteError(message: String?, cause: Throwable?): RemoteException {
        zzbbf.zzg(message, cause)
        return RemoteException()
    }

    /**
     * Runs the null check through Preconditions.checkNotNull with name before anything else. The
     * APIParameters it returns is built with no arguments, so latLng does not reach it.
     */
    @JvmStatic
    fun requireLatLngParams(latLng: LatLng?, name: String?): APIParameters {
        Preconditions.checkNotNull(latLng, name)
        return APIParameters()
    }

    /**
     * The parcel is recycled only after its binder has been read, so the caller must not use it
     * afterwards. If the read throws, the parcel is not recycled.
     */
    @JvmStatic
    fun readObjectWrapper(parcel: Parcel): IObjectWrapper? =
        IObjectWrapper.Stub.asInterface(parcel.readStrongBinder()).also { parcel.recycle() }

    /**
     * Gson's JsonObject.get returns null for an absent key, so a missing key fails at asFloat and
     * does not yield a null Float. A present element is converted by Gson itself.
     */
    @JvmStatic
    fun getJsonFloat(jsonObject: JsonObject, key: String): Float? =
        jsonObject.get(key).asFloat

    /**
     * Reads the feature's property as a Gson element and converts it the same way as getJsonFloat,
     * so an absent property fails at asFloat in the same way.
     */
    @JvmStatic
    fun getFeatureFloat(feature: Feature, key: String): Float? =
        feature.getProperty(key).asFloat

    /**
     * The index is read with CharSequence.get, so an index outside 0 until length throws before
     * function runs. For example, "abc" with index 1 passes 'b', and the result is whatever
     * function returns.
     */
    @JvmStatic
    fun applyToCharAt(sequence: CharSequence, index: Int, function: (Char) -> Any?): Any? =
        function(sequence[index])

    @JvmStatic
    fun getAttributeValue(facade: CommonAttributeGroupFacade?, facadeName: String?, target: CommonAttributeGroupFacade, key: String): Any? {
        // The facade is only checked for null, and facadeName becomes the parameter name in the
        // exception message. The value is read from target.
        Intrinsics.checkNotNullParameter(facade, facadeName)
        return attributeStringString.get(target, key)
    }

    /**
     * capacity only sizes the builder's starting buffer and never limits the result; a negative
     * capacity throws NegativeArraySizeException. A null text is appended as "null". For example,
     * 8, "id" and 7 give "id7".
     */
    @JvmStatic
    fun concatIntStrInt(capacity: Int, text: String?, num: Int): String = StringBuilder(capacity).append(text).append(num).toString()

    /**
     * For example, 0, "x=", 3 and "px" give "x=3px". A small capacity only makes the buffer grow
     * as text is appended.
     */
    @JvmStatic
    fun concatIntStrIntStr(capacity: Int, text: String?, num: Int, suffix: String?): String = StringBuilder(capacity).append(text).append(num).append(suffix).toString()

    /**
     * Parts are appended left to right, so "(", 1, "," and 2 give "(1,2".
     */
    @JvmStatic
    fun concatIntStrIntStrInt(capacity: Int, text: String?, num: Int, mid: String?, num2: Int): String = StringBuilder(capacity).append(text).append(num).append(mid).append(num2).toString()

    @JvmStatic
    fun concatIntStrStr(capacity: Int, text: String?, suffix: String?): String =
        StringBuilder(capacity).append(text).append(suffix).toString()

    /**
     * Each null string is appended as "null", so null, "a" and "b" give "nullab".
     */
    @JvmStatic
    fun concatIntStrStrStr(capacity: Int, text: String?, mid: String?, suffix: String?): String =
        StringBuilder(capacity).append(text).append(mid).append(suffix).toString()

    @JvmStatic
    fun concatIntStrStrStrStr(capacity: Int, text: String?, mid1: String?, mid2: String?, suffix: String?): String =
        StringBuilder(capacity).append(text).append(mid1).append(mid2).append(suffix).toString()

    /**
     * Appends to the caller's builder, which keeps the text. The return value is the whole builder
     * contents, with any earlier content in front, not just the description.
     */
    @JvmStatic
    fun appendValueDescriptionUnits(value: DataValue, units: Units?, units1: Units?, builder: StringBuilder): String =
        builder.append(value.getDescription(units, units1)).toString()

    @JvmStatic
    fun appendValueDescription(value: DataValue, builder: StringBuilder): String =
        builder.append(value.description).toString()

    /**
     * Class.getName gives the binary name, so a nested class shows as Outer$Inner and an int array
     * as "[I". The whole builder contents are returned.
     */
    @JvmStatic
    fun appendClassName(clazz: Class<*>, builder: StringBuilder): String =
        builder.append(clazz.name).toString()

    @JvmStatic
    fun appendClassNameSuffix(clazz: Class<*>, builder: StringBuilder, suffix: String?): String =
        builder.append(clazz.name).append(suffix).toString()

    /**
     * Concatenation on a nullable String turns null into "null", so null and 'x' give "nullx".
     */
    @JvmStatic
    fun concatChar(text: String?, tail: Char): String =
        text + tail

    @JvmStatic
    fun concatCharStr(text: String?, mid: Char, suffix: String?): String =
        text + mid + suffix

    @JvmStatic
    fun concatInt(text: String?, num: Int): String =
        text + num

    /**
     * For example, "w=", 4 and "px" give "w=4px".
     */
    @JvmStatic
    fun concatIntStr(text: String?, num: Int, suffix: String?): String =
        text + num + suffix

    @JvmStatic
    fun concatIntStrInt2(text: String?, num: Int, mid: String?, num2: Int): String =
        text + num + mid + num2

    /**
     * For example, "(", 1, ",", 2 and ")" give "(1,2)".
     */
    @JvmStatic
    fun concatIntStrIntStr2(text: String?, num: Int, mid: String?, num2: Int, suffix: String?): String =
        text + num + mid + num2 + suffix

    @JvmStatic
    fun concatLong(text: String?, num: Long): String =
        text + num

    /**
     * The Uri is appended through its string form, and a null Uri as "null".
     */
    @JvmStatic
    fun concatUri(text: String?, uri: Uri?): String =
        text + uri

    /**
     * The fragment is appended through its toString, and a null fragment as "null".
     */
    @JvmStatic
    fun concatFragment(text: String?, fragment: Fragment?, suffix: String?): String =
        text + fragment + suffix

    @JvmStatic
    fun concatObject(text: String?, obj: Any?): String =
        text + obj

    @JvmStatic
    fun concatStr(text: String?, suffix: String?): String =
        text + suffix

    @JvmStatic
    fun concatStr3(text: String?, mid: String?, suffix: String?): String =
        text + mid + suffix

    @JvmStatic
    fun concatStr4(text: String?, mid1: String?, mid2: String?, suffix: String?): String =
        text + mid1 + mid2 + suffix

    @JvmStatic
    fun concatStr5(text: String?, mid1: String?, mid2: String?, mid3: String?, suffix: String?): String =
        text + mid1 + mid2 + mid3 + suffix

    /**
     * The key is appended through its toString, so the text depends on the key's class.
     */
    @JvmStatic
    fun concatKey(text: String?, key: ExtraProperty.Key<*, *>?, suffix: String?): String =
        text + key + suffix

    /**
     * Mutates the caller's builder and returns its full contents. For example, a builder holding
     * "n=" with 3 and ';' returns "n=3;".
     */
    @JvmStatic
    fun appendIntChar(builder: StringBuilder, num: Int, tail: Char): String =
        builder.append(num).append(tail).toString()

    @JvmStatic
    fun appendIntStr(builder: StringBuilder, num: Int, suffix: String?): String =
        builder.append(num).append(suffix).toString()

    @JvmStatic
    fun appendLongStr(builder: StringBuilder, num: Long, suffix: String?): String =
        builder.append(num).append(suffix).toString()

    @JvmStatic
    fun appendStrChar(builder: StringBuilder, text: String?, tail: Char): String =
        builder.append(text).append(tail).toString()

    /**
     * The appended text stays in builder after the call, so a second call returns both appends.
     */
    @JvmStatic
    fun appendStrStr(builder: StringBuilder, text: String?, suffix: String?): String =
        builder.append(text).append(suffix).toString()

    @JvmStatic
    fun appendStrStrStr(builder: StringBuilder, text: String?, mid: String?, suffix: String?): String =
        builder.append(text).append(mid).append(suffix).toString()

    @JvmStatic
    fun appendStrStrStrStr(builder: StringBuilder, text: String?, mid1: String?, mid2: String?, suffix: String?): String =
        builder.append(text).append(mid1).append(mid2).append(suffix).toString()

    /**
     * Returns the builder itself, not a String, so callers can keep appending.
     */
    @JvmStatic
    fun newBuilderChar(tail: Char): StringBuilder =
        StringBuilder().append(tail)

    @JvmStatic
    fun newBuilderCapacity(capacity: Int, text: String?): StringBuilder =
        StringBuilder(capacity).append(text)

    @JvmStatic
    fun newBuilder(text: String?): StringBuilder =
        StringBuilder().append(text)

    /**
     * The marker is appended through its toString, and a null marker as "null".
     */
    @JvmStatic
    fun buildWithMarker(text: String?, marker: SimpleTypeMarker?, suffix: String?): StringBuilder =
        StringBuilder().append(text).append(marker).append(suffix)

    /**
     * Always stores a new empty list under key, replacing any value already there, and returns
     * that same list, so later additions show up in the map. Replacing a value keeps the key's
     * original position in a LinkedHashMap.
     */
    @JvmStatic
    fun newListInLinkedMap(map: LinkedHashMap<Any?, Any?>, key: Any?): ArrayList<Any?> =
        ArrayList<Any?>().also { map[key] = it }

    /**
     * Same as newListInLinkedMap, but with no ordering promise beyond what the given map keeps.
     */
    @JvmStatic
    fun newListInMap(map: MutableMap<Any?, Any?>, key: Any?): ArrayList<Any?> =
        ArrayList<Any?>().also { map[key] = it }

    @JvmStatic
    fun iteratorOfIterable(iterable: Iterable<Any?>?, iterableName: String?, function: Function1<*, *>?, functionName: String?): Iterator<Any?> {
        // Both arguments are checked before iteration starts, so a null function throws even
        // though the function is never invoked.
        Intrinsics.checkNotNullParameter(iterable, iterableName)
        Intrinsics.checkNotNullParameter(function, functionName)
        // The !! cannot throw here, because the check above has already thrown on a null iterable.
        return iterable!!.iterator()
    }

    /**
     * Same checks as iteratorOfIterable. The function is only tested for null and is never
     * invoked.
     */
    @JvmStatic
    fun iteratorOfSequence(sequence: Sequence<Any?>?, sequenceName: String?, function: Function1<*, *>?, functionName: String?): Iterator<Any?> {
        Intrinsics.checkNotNullParameter(sequence, sequenceName)
        Intrinsics.checkNotNullParameter(function, functionName)
        return sequence!!.iterator()
    }

    @JvmStatic
    fun notImplemented(): KotlinNothingValueException {
        // noImpl is declared to return Nothing, so this call always throws and the return below is
        // never reached.
        noImpl()
        return KotlinNothingValueException()
    }

    /**
     * Covers start through last inclusive. For example, 2 and 4 yield 2, 3 and 4, and when start
     * is greater than last the iterator is empty from the first hasNext.
     */
    @JvmStatic
    fun intRangeIterator(start: Int, last: Int): IntIterator =
        IntRange(start, last).iterator()

    // Throws the stored exception when the result is a failure; the returned reference starts empty.
    @JvmStatic
    fun newObjectRef(result: Result<Any?>): Ref.ObjectRef<Any?> {
        result.getOrThrow()
        return Ref.ObjectRef<Any?>()
    }

    /**
     * Builds a property reference from the class, name, signature and flags, and returns the
     * KProperty1 that Reflection.property1 gives for it.
     */
    @JvmStatic
    fun property1Of(clazz: Class<*>?, name: String?, signature: String?, flags: Int): KProperty1<*, *> =
        Reflection.property1(PropertyReference1Impl(clazz, name, signature, flags))

    /**
     * The child is base with one more segment. For example, base a.b and segment c give a.b.c.
     */
    @JvmStatic
    fun childFqName(segment: String, base: FqName, expression: String?): FqName {
        val child = base.child(Name.identifier(segment))
        // If the child is null, this throws NullPointerException naming the given expression text.
        Intrinsics.checkNotNullExpressionValue(child, expression)
        return child
    }

    @JvmStatic
    fun putColorPair(red: Int, green: Int, blue: Int, colors: Resources.a, key1: String?, red2: Int, green2: Int, blue2: Int, key2: String?) {
        // Color.rgb packs the channels as 0xFF000000 | r << 16 | g << 8 | b, with full alpha.
        // Components outside 0..255 spill into the neighbouring channels; for example, rgb(255, 0,
        // 0) is 0xFFFF0000. The first pair is stored before the second.
        colors.put(key1, Color.rgb(red, green, blue))
        colors.put(key2, Color.rgb(red2, green2, blue2))
    }

    @JvmStatic
    fun appendStreamSuffix(first: Int, second: Int, third: Int, streamSupport: SimpleCharStream, builder: StringBuilder) {
        // The suffix length is the sum of the three values. For example, 1, 2 and 3 request the
        // last 6 characters read by the stream.
        builder.append(streamSupport.GetSuffix(first + second + third))
    }

    @JvmStatic
    fun restoreCanvasCount(start: Int, canvas: Canvas, saveCount: Int, end: Int) {
        // The restore is wrapped in finally markers. restoreToCount throws if the count is below
        // 1.
        InlineMarker.finallyStart(start)
        canvas.restoreToCount(saveCount)
        InlineMarker.finallyEnd(end)
    }

    /**
     * Same finally markers as restoreCanvasCount around a different body. start and end go only to
     * the markers, and the end of scope is reported to target's consumer.
     */
    @JvmStatic
    fun endTagWithMarkers(start: Int, target: INPUT, scope: INPUT, end: Int) {
        InlineMarker.finallyStart(start)
        target.consumer.onTagEnd(scope)
        InlineMarker.finallyEnd(end)
    }

    /**
     * Differs from logMeasurementError and logMeasurementWarning only in the middle call of the
     * chain, zzb here.
     */
    @JvmStatic
    fun logMeasurementInfo(measurement: zzfl, message: String?): Unit =
        measurement.zzat().zzb().zza(message)

    /**
     * Wraps message in a new Exception with no cause and calls onFailure directly, on the calling
     * thread, before returning.
     */
    @JvmStatic
    fun notifyFailure(message: String?, callback: PostCompletionHandler): Unit =
        callback.onFailure(Exception(message))

    @JvmStatic
    fun setAttributeString(checked: String?, checkedName: String?, input: INPUT, key: String, value: String) {
        // The checked value is only tested for null. The attribute is written to input under key.
        Intrinsics.checkNotNullParameter(checked, checkedName)
        attributeStringString.set(input, key, value)
    }

    /**
     * Returns nothing, and the result is left in builder. For example, "a", '-' and "b" append
     * "a-b".
     */
    @JvmStatic
    fun appendStrCharStr(builder: StringBuilder, prefix: String?, mid: Char, suffix: String?) {
        builder.append(prefix).append(mid).append(suffix)
    }

    /**
     * HashSet ignores duplicates and accepts null. For example, "a", "b", "a" and null added to an
     * empty set leave three elements.
     */
    @JvmStatic
    fun addAllToSet(set: HashSet<String?>, key1: String?, key2: String?, key3: String?, key4: String?) {
        set.add(key1)
        set.add(key2)
        set.add(key3)
        set.add(key4)
    }

    /**
     * Both checks run before the write, in this order, so a null facade throws naming facadeName
     * even when checked is also null. The attribute is always written to target.
     */
    @JvmStatic
    fun setAttributeChecked(facade: CommonAttributeGroupFacade?, facadeName: String?, checked: String?, checkedName: String?, target: CommonAttributeGroupFacade, key: String, value: String) {
        Intrinsics.checkNotNullParameter(facade, facadeName)
        Intrinsics.checkNotNullParameter(checked, checkedName)
        attributeStringString.set(target, key, value)
    }

    /**
     * Like endTagWithMarkers, but only the closing finallyEnd marker is emitted; there is no
     * finallyStart here.
     */
    @JvmStatic
    fun endTag(target: INPUT, scope: INPUT, end: Int) {
        target.consumer.onTagEnd(scope)
        InlineMarker.finallyEnd(end)
    }

    @JvmStatic
    fun getFlagValue(flag: Flags.BooleanFlagField, flags: Int, expression: String?): Boolean {
        val value = flag.get(flags)
        // If the flag read yields null, this throws NullPointerException naming the given
        // expression text.
        Intrinsics.checkNotNullExpressionValue(value, expression)
        return value
    }

    /**
     * Int arithmetic: the product is formed first and may wrap, then division truncates toward
     * zero before the offset is added. For example, 7, 3, 2 and 1 give 21 / 2 = 10, then 11; -7,
     * 3, 2 and 0 give -10. A divisor of 0 throws ArithmeticException.
     */
    @JvmStatic
    fun scaleDivAdd(value: Int, factor: Int, divisor: Int, offset: Int): Int =
        value * factor / divisor + offset

    /**
     * toString on a nullable String turns null into "null", so null with offset 0 gives 4, and
     * "abc" with offset 2 gives 5.
     */
    @JvmStatic
    fun lengthPlus(text: String?, offset: Int): Int =
        text.toString().length + offset

    /**
     * Returns nothing, unlike appendClassNameSuffix. The name is left in builder.
     */
    @JvmStatic
    fun appendClassNameAndSuffix(clazz: Class<*>, builder: StringBuilder, suffix: String?) {
        builder.append(clazz.name).append(suffix)
    }

    /**
     * Unlike appendClassName, qualifiedName joins nested classes with dots, as Outer.Inner. It is
     * null for local and anonymous classes, and that is appended as "null".
     */
    @JvmStatic
    fun appendQualifiedName(clazz: Class<*>, builder: StringBuilder, suffix: String?): String =
        builder.append(Reflection.getOrCreateKotlinClass(clazz).qualifiedName).append(suffix).toString()

    /**
     * capacity only presizes the buffer. For example, 0, "(", 1, "," and 2 give a builder holding
     * "(1,2".
     */
    @JvmStatic
    fun newBuilderIntStrIntStrInt(capacity: Int, a: String?, num: Int, b: String?, num2: Int): StringBuilder =
        StringBuilder(capacity).append(a).append(num).append(b).append(num2)

    @JvmStatic
    fun newBuilderCapStrs(capacity: Int, a: String?, b: String?, c: String?, d: String?): StringBuilder =
        StringBuilder(capacity).append(a).append(b).append(c).append(d)

    /**
     * For example, "w=", 4 and "px" give a builder holding "w=4px".
     */
    @JvmStatic
    fun newBuilderStrIntStr(a: String?, i: Int, b: String?): StringBuilder =
        StringBuilder().append(a).append(i).append(b)

    @JvmStatic
    fun newBuilderStrIntStrIntStr(a: String?, i1: Int, b: String?, i2: Int, c: String?): StringBuilder =
        StringBuilder().append(a).append(i1).append(b).append(i2).append(c)

    @JvmStatic
    fun newBuilderStr2(a: String?, b: String?): StringBuilder =
        StringBuilder().append(a).append(b)

    @JvmStatic
    fun newBuilderStr3(a: String?, b: String?, c: String?): StringBuilder =
        StringBuilder().append(a).append(b).append(c)

    @JvmStatic
    fun newBuilderStr5(a: String?, b: String?, c: String?, d: String?, e: String?): StringBuilder =
        StringBuilder().append(a).append(b).append(c).append(d).append(e)

    /**
     * Same chain as logMeasurementInfo, with zze as the middle call.
     */
    @JvmStatic
    fun logMeasurementError(measurement: zzfl, message: String?): Unit =
        measurement.zzat().zze().zza(message)

    /**
     * Appends a, b and c in order to the caller's builder and returns nothing.
     */
    @JvmStatic
    fun appendStr3(builder: StringBuilder, a: String?, b: String?, c: String?) {
        builder.append(a).append(b).append(c)
    }

    @JvmStatic
    fun appendStr4(builder: StringBuilder, a: String?, b: String?, c: String?, d: String?) {
        builder.append(a).append(b).append(c).append(d)
    }

    /**
     * Same chain as logMeasurementInfo, with zzk as the middle call.
     */
    @JvmStatic
    fun logMeasurementWarning(measurement: zzfl, message: String?): Unit =
        measurement.zzat().zzk().zza(message)

    /**
     * Fetches appContext from the ApplicationContextManager singleton on each call and passes it
     * to Logger.dLog along with text and message.
     */
    @JvmStatic
    fun logAppContext(text: String?, message: String?): Unit =
        Logger.dLog(text, message, ApplicationContextManager.getInstance().appContext)

    /**
     * Uses the Media3 Log wrapper, not android.util.Log. tag is the last parameter but the first
     * argument, and the message is text + message, with null parts written as "null".
     */
    @JvmStatic
    fun logWarnConcat(text: String?, message: String?, tag: String?) {
        androidx.media3.common.util.Log.w(tag, text + message)
    }

    /**
     * Uses android.util.Log.d. The Int is appended in decimal, so "id=" and 5 log "id=5".
     */
    @JvmStatic
    fun logDebugInt(text: String?, message: Int, tag: String?) {
        Log.d(tag, text + message)
    }

    @JvmStatic
    fun logWarnInt(text: String?, message: Int, tag: String?) {
        // Same as logWarnConcat but with an Int message, so "retry " and 3 log "retry 3" through
        // the Media3 wrapper.
        androidx.media3.common.util.Log.w(tag, text + message)
    }
}

/*
 * Robolectric tests of value classes and of UnifiedHandler and DispatchHandler in several more
 * roles. The roles are key parameter builders, a biometric callback that stores a cipher,
 * annotation collection, predicate composition, a hash index search, equality of pairs and keys, a
 * constant lookup table, an adapter observer, and forwarding adapters with their defaults. Each
 * test builds its objects directly and checks returned values, thrown exceptions, and the seen
 * list that overridden callbacks fill in call order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.database.DataSetObserver;
import android.hardware.biometrics.BiometricPrompt;
import android.view.View;
import android.view.ViewGroup;

import java.lang.annotation.Annotation;
import java.security.InvalidAlgorithmParameterException;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

import kotlin.jvm.functions.Function1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ValuesTest {
    private final List<Object> seen = new ArrayList<>();

    @Test
    public void keySizesFollowTheKindAndAMissingSizeFailsBeforeAMissingVariant() throws Exception {
        // Kind 2 refuses 24 and 64 but takes 16, while kind 3 below refuses 16 and takes 48, so
        // the allowed sizes depend on the kind.
        UnifiedHandler aes = new UnifiedHandler(2, false);
        assertThrows(InvalidAlgorithmParameterException.class, () -> aes.setKeySize(24));
        assertThrows(InvalidAlgorithmParameterException.class, () -> aes.setKeySize(64));
        // With nothing set, the missing key size is reported; the missing variant becomes the
        // error only once a size is set, so the checks run in that order.
        assertEquals("Key size is not set", assertThrows(IllegalStateException.class, aes::buildParameters).getMessage());
        aes.setKeySize(16);
        assertEquals("Variant is not set", assertThrows(IllegalStateException.class, aes::buildParameters).getMessage());
        aes.secondary = KeyVariant.TINK;
        // Compared by value, so a fresh KeyParameters with the same size and variant is equal.
        assertEquals(new KeyParameters(16, KeyVariant.TINK), aes.buildParameters());

        UnifiedHandler siv = new UnifiedHandler(3, false);
        assertThrows(InvalidAlgorithmParameterException.class, () -> siv.setKeySize(16));
        siv.setKeySize(48);
        siv.secondary = KeysetVariant.NO_PREFIX;
        assertEquals(new KeysetParameters(48, KeysetVariant.NO_PREFIX), siv.buildKeysetHandle());
    }

    @Test
    public void biometricSuccessSetsTheStorageCipherAndAFailedSetupReportsFirst() throws Exception {
        AuthCallback callback = new AuthCallback() {
            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                seen.add("success");
            }

            @Override
            public void onError(Exception e) {
                seen.add(e.getClass().getSimpleName());
            }
        };
        StorageCipherHolder holder = new StorageCipherHolder(RuntimeEnvironment.getApplication(), new CipherFactory());
        UnifiedHandler auth = new UnifiedHandler(0, holder, callback);
        // Never initialized; only its identity matters, as this same object must end up in
        // holder.storageCipher.
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        auth.onAuthenticationSucceeded(new BiometricPrompt.AuthenticationResult(new BiometricPrompt.CryptoObject(cipher), 2));
        assertSame(cipher, holder.storageCipher);
        // A null result ends in a NullPointerException, which reaches onError first, and the
        // success method still runs after it, as the middle two entries of seen show.
        auth.onAuthenticationSucceeded(null);
        auth.onError(new IllegalArgumentException());
        assertEquals(List.of("success", "NullPointerException", "success", "IllegalArgumentException"), seen);
    }

    @Test
    public void annotationsKeepTheNewestOfEachTypeInAnUnmodifiableCopy() throws Exception {
        // With no annotations added, the map is empty rather than missing.
        assertEquals(Map.of(), new UnifiedHandler("plain").build().annotations());
        UnifiedHandler builder = new UnifiedHandler("annotated");
        Annotation runWith = getClass().getAnnotation(RunWith.class);
        Annotation first = getClass().getMethod("annotationsKeepTheNewestOfEachTypeInAnUnmodifiableCopy").getAnnotation(Test.class);
        Annotation second = getClass().getMethod("hashIndexFinderSearchesBothSidesOfEqualHashes").getAnnotation(Test.class);
        builder.addAnnotation(runWith);
        builder.addAnnotation(first);
        // Both @Test annotations have one type, so the map keeps a single entry for it and the
        // later one replaces the first.
        builder.addAnnotation(second);
        AnnotatedValue value = builder.build();
        assertEquals("annotated", value.description());
        assertEquals(Map.of(RunWith.class, runWith, Test.class, second), value.annotations());
        assertThrows(UnsupportedOperationException.class, () -> value.annotations().clear());
    }

    @Test
    public void compositeBuilderGivesEmptyTheOneOrAllInOrder() {
        VariationPredicate a = new EmptyVariationPredicate();
        VariationPredicate b = new EmptyVariationPredicate();
        // No predicates give an empty one, a single predicate comes back itself unwrapped, and two
        // are wrapped in argument order, b before a.
        assertTrue(CompositeBuilder.combine() instanceof EmptyVariationPredicate);
        assertSame(a, CompositeBuilder.combine(a));
        assertEquals(List.of(b, a), ((CompositeVariationPredicate) CompositeBuilder.combine(b, a)).predicates);
    }

    @Test
    public void hashIndexFinderSearchesBothSidesOfEqualHashes() {
        // Hashes are sorted, and hash 5 fills indices 1 to 3 with keys b, c and d.
        HashArrayStore store = new HashArrayStore(new int[] {1, 5, 5, 5, 9}, new Object[] {"a", "b", "c", "d", "e"}, 5);
        // Keys sharing a hash are matched on both sides of the middle one: c at 2, b before it at
        // 1 and d after it at 3.
        assertEquals(2, HashIndexFinder.indexOf(store, "c", 5));
        assertEquals(1, HashIndexFinder.indexOf(store, "b", 5));
        assertEquals(3, HashIndexFinder.indexOf(store, "d", 5));
        // A miss gives the complement of the slot where the key would go: after the run of 5s for
        // hash 5, and between 5 and 9 for hash 7, both slot 4, so ~4 = -5; an empty store gives ~0
        // = -1.
        assertEquals(~4, HashIndexFinder.indexOf(store, "x", 5));
        assertEquals(~4, HashIndexFinder.indexOf(store, "x", 7));
        assertEquals(-1, HashIndexFinder.indexOf(new HashArrayStore(new int[0], new Object[0], 0), "a", 1));
        store.size = 6;
        // A size larger than the arrays must end in ConcurrentModificationException, not an index
        // error.
        assertThrows(ConcurrentModificationException.class, () -> HashIndexFinder.indexOf(store, "z", 10));
    }

    @Test
    public void pairsAndTrackingKeysCompareByTheirParts() {
        assertEquals(new Pair("a", 1), new Pair("a", 1));
        assertNotEquals(new Pair("a", 1), new Pair(1, "a"));
        // Swapping the parts changes equality but not the hash code, so the hash ignores the order
        // of the parts while equals does not.
        assertEquals(new Pair("a", 1).hashCode(), new Pair(1, "a").hashCode());
        KeyBuilder builder = new KeyBuilder();
        builder.baseName = "clip";
        builder.extension = "mp4";
        builder.audioConfig = new AudioConfig();
        TrackingKey key = new TrackingKey(builder);
        assertEquals(key, new TrackingKey(builder));
        assertEquals(key.hashCode(), new TrackingKey(builder).hashCode());
        builder.extension = "mkv";
        // The first key differs from one built after the change, so each TrackingKey keeps the
        // builder's values from when it was made.
        assertNotEquals(key, new TrackingKey(builder));
    }

    @Test
    public void everyValueTypeHasItsSwitchIndex() {
        for (ValueType type : ValueType.values()) {
            // Each ordinal maps to ordinal + 1, so entries start at 1 and no constant maps to 0.
            assertEquals(type.ordinal() + 1, ValueTypeMap.$SwitchMap$unnamed$ValueType[type.ordinal()]);
        }
    }

    @Test
    public void theObserverMarksTheAdapterAndNotifiesItsObservers() {
        ObservedAdapter adapter = new ObservedAdapter() {
            @Override
            public int getCount() {
                return 0;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return convertView;
            }
        };
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                seen.add("changed " + adapter.dataValid);
            }

            @Override
            public void onInvalidated() {
                seen.add("invalidated " + adapter.dataValid);
            }
        });
        AdapterDataObserver observer = new AdapterDataObserver(adapter);
        // The observer sets dataValid before notifying the adapter's own observers: true on a
        // change, false on invalidation.
        observer.onChanged();
        observer.onInvalidated();
        assertEquals(List.of("changed true", "invalidated false"), seen);
    }

    @Test
    public void forwardingAdaptersAndDefaultsReachTheirTargets() {
        UpdateEvent event = new UpdateEvent() { };
        new DispatchHandler(0, (UpdateListener) seen::add).onEvent(event);
        assertSame(ImmediateFuture.NULL_RESULT,
            new DispatchHandler(0, new FunctionAdapter(0, (Function1<Object, Object>) v -> ImmediateFuture.NULL_RESULT)).apply("x"));
        new DispatchHandler(0, (CompletionFunction) v -> seen.add(v) ? null : null).transform("transformed");
        // Kind 11 forwards accept to a ResultSink, and kind 0 forwards it to a ValueSink.
        new DispatchHandler(11, (ResultSink) v -> seen.add("result " + v)).accept(1);
        new DispatchHandler(0, (ValueSink) v -> seen.add("value " + v)).accept(2);
        assertEquals(List.of(event, "transformed", "result 1", "value 2"), seen);

        assertEquals(new Pair(0f, 0f), UnifiedHandler.DEFAULT_INSTANCE.primary);
        assertEquals(new Pair(1f, 1f), UnifiedHandler.DEFAULT_INSTANCE.secondary);
        List<String> labels = new ArrayList<>(List.of("front"));
        UnifiedHandler described = UnifiedHandler.fromDescriptor(new SourceDescriptor(labels));
        labels.add("back");
        // fromDescriptor copies the list, so "back", added afterwards, is missing from primary.
        assertEquals(List.of("front"), described.primary);
        // Kind 16 alone fills both slots with the shared default singletons.
        assertSame(DefaultHandler.INSTANCE, new UnifiedHandler(16).primary);
        assertSame(DefaultListener.INSTANCE, new UnifiedHandler(16).secondary);
    }
}

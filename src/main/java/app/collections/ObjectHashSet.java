/*
 * Keeps a set of distinct objects in one flat array, using open addressing with linear probing.
 * add hashes an element to a home slot, probes forward past occupied slots, and doubles the table
 * once size reaches three quarters of its length. shiftBackAfterRemove lets a caller that has
 * found an element's slot delete it without breaking later lookups. All methods share table, mask,
 * size and threshold, which must stay consistent: mask is table length minus one, and size counts
 * the non-null slots.
 */
package app.collections;

/**
 * Open-addressing hash set with linear probing and a power-of-two table.
 */
public final class ObjectHashSet<T> {
    public T[] table;
    public int size;
    public int mask;
    public int threshold;

    public ObjectHashSet() {
        // Rounds 15 up to the next power of two: numberOfLeadingZeros(15) is 28, so i is 1 << 4 =
        // 16, mask 15, threshold 12.
        int i = 1 << (32 - Integer.numberOfLeadingZeros(15));
        this.mask = i - 1;
        this.threshold = (int) (((float) i) * 0.75f);
        this.table = (T[]) new Object[i];
    }

    public final void add(Object obj) {
        T[] tArr = this.table;
        int i = this.mask;
        // Fibonacci hashing spreads the hash bits before masking
        int i2 = obj.hashCode() * -1640531527;
        // Folds the high 16 bits into the low ones so the mask, which keeps only low bits, still
        // depends on the whole hash.
        int i3 = i2 ^ (i2 >>> 16);
        int i4 = i3 & i;
        T t = tArr[i4];
        probe:
        {
            // An empty home slot takes the element at once; otherwise probing stops at an equal
            // element (duplicate, nothing changes) or at the first empty slot (insert there). An
            // empty slot always exists because the table grows before it fills. A null argument
            // fails earlier, at obj.hashCode().
            if (t != null) {
                if (t.equals(obj)) {
                    return;
                }
                do {
                    i4 = (i4 + 1) & i;
                    t = tArr[i4];
                    if (t == null) {
                        break probe;
                    }
                } while (!t.equals(obj));
                return;
            }
        }
        tArr[i4] = (T) obj;
        int i5 = this.size + 1;
        this.size = i5;
        // For example, the 12th insert into 16 slots triggers growth to 32 slots, mask 31,
        // threshold 24.
        if (i5 >= this.threshold) {
            // Double the table and rehash every element
            T[] tArr2 = this.table;
            int length = tArr2.length;
            int i6 = length << 1;
            int i7 = i6 - 1;
            Object[] objArr = new Object[i6];
            // Scans the old table from the end and stops after size elements; this relies on size
            // matching the number of non-null slots exactly.
            for (int i8 = this.size; i8 > 0; i8--) {
                T t2;
                do {
                    length--;
                    t2 = tArr2[length];
                } while (t2 == null);
                int hashCode = t2.hashCode() * -1640531527;
                int i9 = hashCode ^ (hashCode >>> 16);
                int i10 = i9 & i7;
                // The new table has no deleted markers, so plain linear probing to the first empty
                // slot is enough.
                if (objArr[i10] != null) {
                    do {
                        i10 = (i10 + 1) & i7;
                    } while (objArr[i10] != null);
                }
                objArr[i10] = tArr2[length];
            }
            this.mask = i7;
            this.threshold = (int) (((float) i6) * 0.75f);
            this.table = (T[]) objArr;
        }
    }

    // Backward-shift deletion: closes the gap at slot i so probe chains stay intact
    public final void shiftBackAfterRemove(int i, int i2, Object[] objArr) {
        // Expects i to be the occupied slot being removed, i2 the table mask and objArr the table
        // array; size drops by one before the gap is filled.
        this.size--;
        while (true) {
            int i3 = i + 1;
            while (true) {
                i3 &= i2;
                Object obj = objArr[i3];
                if (obj == null) {
                    objArr[i] = null;
                    return;
                }
                int hashCode = obj.hashCode() * -1640531527;
                int i4 = (hashCode ^ (hashCode >>> 16)) & i2;
                // An entry at i3 may move back into the gap at i only if its home slot i4 is not
                // cyclically within (i, i3]. Example: gap 5, entry at 6 with home 5 moves, and the
                // gap becomes 6; an entry at 6 with home 6 stays and scanning continues. An empty
                // slot ends the chain and clears the final gap.
                if (i <= i3 ? i >= i4 || i4 > i3 : i >= i4 && i4 > i3) {
                    objArr[i] = obj;
                    i = i3;
                    break;
                }
                i3++;
            }
        }
    }
}

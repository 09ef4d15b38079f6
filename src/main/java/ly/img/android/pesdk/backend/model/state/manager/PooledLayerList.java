/*
 * Keeps a list of layer settings whose iterators come from one static pool of 1000 slots, locked
 * on the pool array. iterator() takes a pooled iterator and resets it to this list, or makes a new
 * one. An iterator that has run out calls recycle from hasNext, which may store it in a free slot.
 * An iterator abandoned before its end is never stored.
 */
package ly.img.android.pesdk.backend.model.state.manager;

import java.util.ArrayList;
import java.util.Iterator;

import ly.img.android.pesdk.backend.model.state.AbsLayerSettings;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;

/**
 * The PooledLayerList is a {@link ArrayList<AbsLayerSettings>} whose iterators are pooled and reused.
 */
public final class PooledLayerList extends ArrayList<AbsLayerSettings> {
    private static final PooledIterator[] iteratorPool = new PooledIterator[1000];

    public PooledLayerList(@SuppressWarnings("unused") LayerListSettings layerListSettings) {
    }

    /**
     * Each non-null slot passed is emptied, recycled or not. The first recycled one is reset to
     * this list and returned.
     */
    public PooledIterator obtainIterator() {
        synchronized (iteratorPool) {
            for (int i = 0; i < iteratorPool.length; i++) {
                PooledIterator iterator = iteratorPool[i];
                if (iterator != null) {
                    iteratorPool[i] = null;
                    if (iterator.recycled) {
                        iterator.reset(this);
                        return iterator;
                    }
                }
            }
        }
        return new PooledIterator(this);
    }

    public int lastIndex() {
        // Gives -1 for an empty list.
        return super.size() - 1;
    }

    @Override
    public Iterator<AbsLayerSettings> iterator() {
        return obtainIterator();
    }

    private static class PooledIterator implements Iterator<AbsLayerSettings> {
        private volatile boolean recycled = false;
        private PooledLayerList list = null;
        /**
         * Set once by reset, so elements added during iteration are not visited.
         */
        private int size = 0;
        private int cursor = 0;

        PooledIterator(PooledLayerList list) {
            reset(list);
        }

        public void reset(PooledLayerList list) {
            this.list = list;
            this.size = list.size();
            this.cursor = 0;
        }

        @Override
        public AbsLayerSettings next() {
            // Gives null after recycle has cleared the list.
            return list != null ? list.get(cursor++) : null;
        }

        public void recycle() {
            if (recycled) {
                return;
            }
            synchronized (iteratorPool) {
                recycled = true;
                list = null;

                // If all 1000 slots are taken, this iterator is simply dropped.
                for (int i = 0; i < iteratorPool.length; i++) {
                    if (iteratorPool[i] == null) {
                        iteratorPool[i] = this;
                        return;
                    }
                }
            }
        }

        @Override
        public boolean hasNext() {
            // For two elements, cursors 0 and 1 give true. At 2 the iterator recycles itself and
            // returns false.
            if (cursor < size) {
                return true;
            } else {
                recycle();
                return false;
            }
        }
    }
}

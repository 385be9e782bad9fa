/*
 * NZIconView bound to a named icon resource. setIcon(String) either loads once through
 * loadResource or, with useRxLoading set, subscribes to one fetch merged with later repository
 * events for that name. Both paths end in applyResource, which sets the default fill from the
 * resource's color property, then shows PNG data as a background bitmap or passes other data to
 * the parent parser. resourceName, observer and subscription record the current binding, so
 * repeating a name does nothing and switching names disposes earlier work.
 */
package app.icon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.util.Size;

import com.lanrevan.LanrevanUtils.Resources.model.Resource;
import com.lanrevan.LanrevanUtils.Resources.model.ResourceTypeCheckingException;

import events.ResourceLocalEventMapper;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import utils.StringUtils;

import java.lang.ref.WeakReference;

public final class ResourceIcon extends NZIconView {
    public IconResourceObserver observer;

    public IconResourceSubscriber subscription;

    public String resourceName;

    /**
     * Read on every setIcon(String) call, so changing it affects only later calls.
     */
    public boolean useRxLoading = false;

    public ResourceIcon(Context context) {
        super(context);
        loadResource(null);
    }

    public static Size getDefaultDrawableSize() {
        return NZIconView.getDefaultDrawableSize();
    }

    public static void setDefaultDrawableSize(Size defaultSize) {
        NZIconView.setDefaultDrawableSize(defaultSize);
    }


    /**
     * Overloads the inherited setDefaultFillColor(int); every int call below resolves to the
     * parent, which updates the paint and requests a redraw.
     */
    private void setDefaultFillColor(Resource resource) {
        String color;
        synchronized (resource) {
            color = (String) resource.properties.get("color");
        }

        boolean success = false;
        // "#ff8800" loses its '#', has 6 characters and becomes Color.parseColor("#FF8800"); 8
        // characters go to StringUtils.parseColor without '#'; an empty value, another length or a
        // parse failure gives black.
        if (StringUtils.isNotEmpty(color)) {
            if (color.charAt(0) == '#') {
                color = color.substring(1);
            }

            try {
                if (color.length() == 8) {
                    setDefaultFillColor(
                                    StringUtils.parseColor(color)
                            );
                } else if (color.length() == 6) {
                    setDefaultFillColor(
                                    Color.parseColor(
                                            "#" + color.toUpperCase()
                                    )
                            );
                } else {
                    setDefaultFillColor(Color.BLACK);
                }

                success = true;
            } catch (Exception e) {
                Log.e("NZResourceIcon", "Cannot parse value the default color on the NCS for this icon" + resource);
            }
        }
        if (!success) {
            setDefaultFillColor(Color.BLACK);
        }
    }

    @Override
    public final byte[] defaultIconData() {
        // Prefers a resource named NZIconPlaceholder of type Icon; a null lookup or a type-check
        // failure falls back to the hardcoded bytes of NZIconView.
        try {
            Resource placeholderResource = ResourceProvider.getInstance()
                    .getResource("NZIconPlaceholder", Resource.Type.Icon);
            if (placeholderResource != null) {
                return placeholderResource.getData();
            }
        } catch (ResourceTypeCheckingException e) {
            Log.e("NZResourceIcon", "could not find NZIconPlaceholder! falling back to the default hardcoded " + "NZIcon's placeholder");
            e.printStackTrace();
        }
        return super.defaultIconData();
    }

    public void setIcon(String resourceName) {
        if (useRxLoading) {
            synchronized (this) {
                // An empty name or the name already bound returns before anything is disposed, so
                // the current binding keeps running.
                if (!StringUtils.isNotEmpty(resourceName)
                        || ((this.resourceName != null)
                        && this.resourceName.equals(resourceName))
                ) {
                    return;
                }

                if (subscription != null
                        && !subscription.isDisposed()
                ) {
                    subscription.dispose();
                }

                // The subscriber gets only this weak reference, so the long-lived bus subscription
                // cannot keep the view from being collected.
                WeakReference<ResourceIcon> contextRef = new WeakReference<>(this);
                Observable resourceUpdates = ResourceProvider.fetchResource(resourceName)
                        .toObservable()
                        .map(new ResourceEventMapper());
                // The result is unused; the call makes sure the provider singleton exists, whose
                // constructor subscribes a logging observer to the same bus.
                ResourceProvider.getInstance();
                Observable busUpdates = ResourceRepository.getInstance()
                        .eventBus
                        .subscribeOn(Schedulers.io());
                Observable mergedUpdates = resourceUpdates.mergeWith(
                        busUpdates
                                .filter(
                                        new EventNameFilter(resourceName)
                                )
                                .map(
                                        new ResourceLocalEventMapper()
                                )
                                .subscribeOn(Schedulers.computation())
                );
                IconResourceSubscriber newSubscription = new IconResourceSubscriber(this, contextRef);
                mergedUpdates.subscribe(newSubscription);
                subscription = newSubscription;
                this.resourceName = resourceName;
            }
        } else {
            loadResource(resourceName);
        }
    }

    /**
     * Synchronized on the view, like the rx path of setIcon. An index hit is applied at once on
     * the calling thread; otherwise an IconResourceObserver fetches it and posts the result to the
     * main thread. resourceName is set after any outcome, a caught exception included, so the
     * check below skips a repeat of that name.
     */
    public final synchronized void loadResource(String theName) {
        if (theName == null) {
            if (observer != null && !observer.isDisposed()) {
                observer.dispose();
            }
        }

        if (!StringUtils.isNotEmpty(theName)) {
            return;
        }

        if (resourceName != null && resourceName.equals(theName)) {
            return;
        }

        if (observer != null && !observer.isDisposed()) {
            observer.dispose();
        }

        try {
            Resource resource = ResourceProvider.getInstance()
                    .getResource(theName, Resource.Type.Icon);
            if (resource != null) {
                applyResource(resource);
            } else {
                IconResourceObserver newObserver =
                        new IconResourceObserver(this);

                ResourceProvider.fetchResource(theName)
                        .subscribe(newObserver);

                observer = newObserver;
            }

        } catch (ResourceTypeCheckingException exc) {
            Log.e("NZ.NZResourceIcon", exc.getMessage());
            exc.printStackTrace();
        }

        resourceName = theName;
    }

    public final void resetIcon() {
        // A null buffer makes the parent parse defaultIconData, which this class overrides, so the
        // placeholder is shown.
        super.setIcon((byte[]) null);
    }

    public final void applyResource(Resource resource) {
        byte[] data = resource.getData();
        setDefaultFillColor(resource);
        // A served PNG shows as the background; the NZIcon path is only for NZIcon data.
        if (data != null && data.length > 8 && data[0] == (byte) 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G') {
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            // Emptying scaledPath keeps onDraw from filling the previous vector shape over the
            // bitmap background.
            scaledPath.reset();
            setBackground(new BitmapDrawable(getResources(), bitmap));
            return;
        }
        // Null or short data also ends in the placeholder through the parent's fallback.
        super.setIcon(data);
    }

    public final void applyResourceColor(Resource resource) {
        setDefaultFillColor(resource);
    }

    /**
     * Disposes whichever subscription or fetch observer is still live when the view is finalized.
     */
    @Override
    public final void finalize() throws Throwable {
        super.finalize();
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }

        if (observer != null && !observer.isDisposed()) {
            observer.dispose();
        }
    }
}

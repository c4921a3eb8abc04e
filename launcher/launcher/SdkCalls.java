/*
 * Drives the ad SDK the way a host app would. run picks a load call by its name, builds the
 * request for posId with user id USER, and passes a printing proxy listener from listener. When
 * that listener gets onIPDAdLoadSuccess, it hands each delivered ad to show. show puts printing
 * listeners on the ad's listener setters, then calls the show method that fits the ad's type, with
 * native ads going through bindNative. Each load first makes a fresh host screen through
 * newScreen, and the screen and container fields it sets are read later by the listeners, show and
 * bindNative.
 */
package launcher;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garlaren.ipdsdk.IPD;
import com.garlaren.ipdsdk.ad.IPDBannerAd;
import com.garlaren.ipdsdk.ad.IPDContentAd;
import com.garlaren.ipdsdk.ad.IPDDrawAd;
import com.garlaren.ipdsdk.ad.IPDFullScreenAd;
import com.garlaren.ipdsdk.ad.IPDH5Page;
import com.garlaren.ipdsdk.ad.IPDInterstitialAd;
import com.garlaren.ipdsdk.ad.IPDNativeAd;
import com.garlaren.ipdsdk.ad.IPDNativeExpressAd;
import com.garlaren.ipdsdk.ad.IPDNewsAd;
import com.garlaren.ipdsdk.ad.IPDRewardVideo;
import com.garlaren.ipdsdk.ad.IPDSplashAd;
import com.garlaren.ipdsdk.ad.IPDVoiceAd;
import com.garlaren.ipdsdk.api.IPDAdLoadManager;
import com.garlaren.ipdsdk.open.widget.IPDNativeContainer;
import com.garlaren.ipdsdk.request.IPDBannerAdRequest;
import com.garlaren.ipdsdk.request.IPDContentAdRequest;
import com.garlaren.ipdsdk.request.IPDDrawAdRequest;
import com.garlaren.ipdsdk.request.IPDFullScreenAdRequest;
import com.garlaren.ipdsdk.request.IPDH5PageRequest;
import com.garlaren.ipdsdk.request.IPDInterstitialAdRequest;
import com.garlaren.ipdsdk.request.IPDNativeAdRequest;
import com.garlaren.ipdsdk.request.IPDNativeExpressAdRequest;
import com.garlaren.ipdsdk.request.IPDNewsAdRequest;
import com.garlaren.ipdsdk.request.IPDRewardVideoRequest;
import com.garlaren.ipdsdk.request.IPDSplashAdRequest;
import com.garlaren.ipdsdk.request.IPDVoiceAdRequest;
import com.garlaren.ipdsdk.request.IPDWXMiniProgramRequest;

import org.robolectric.Robolectric;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The launcher's direct SDK calls, made as a host app would: it loads the ad for a posId, sets a
 * listener on every listener setter of what it gets, shows it in a host screen (binding native
 * ads to a container and clicking the bound view) and prints every callback.
 */
public class SdkCalls {

    /**
     * User id passed to every request builder in run.
     */
    public static final String USER = "u1";

    /**
     * Supplies the activity through show, and the printing and pump calls used for every callback
     * and the native click.
     */
    private final Host host;
    /**
     * Current host screen, replaced by each newScreen call; show and bindNative read it, so they
     * need a newScreen call before them.
     */
    public AppCompatActivity screen;
    /**
     * Content view of screen: render-success views, banners, splash, news and native containers
     * are added here, and content ads receive its id instead of the view.
     */
    public FrameLayout container;

    public SdkCalls(Host host) {
        this.host = host;
    }

    /** A fresh host screen for each call, with an empty container. */
    public AppCompatActivity newScreen() {
        // The previous screen is finished so that only the newest screen is live.
        if (screen != null) {
            screen.finish();
        }
        // The controller from Robolectric is passed through host.show, and get() yields the
        // activity it built.
        screen = host.show(Robolectric.buildActivity(AppCompatActivity.class)).get();
        container = new FrameLayout(screen);
        // A generated id lets content ads, whose showAd takes a container id rather than a view,
        // find this container.
        container.setId(View.generateViewId());
        screen.setContentView(container);
        return screen;
    }

    /** Runs one load call (e.g. loadBannerAd) for posId; false for an unknown call. */
    public boolean run(String call, String posId) {
        // Names not starting with load are rejected before the SDK is touched, so no screen is
        // made for them.
        if (!call.startsWith("load")) {
            return false;
        }
        IPDAdLoadManager manager = IPD.getLoadManager();
        // With no load manager this returns true even for a load name that is not in the switch,
        // because the name is only checked further down.
        if (manager == null) {
            host.print("SDK not initialised");
            return true;
        }
        // The screen is made before the switch: splash, interstitial, full screen, reward and
        // banner loads take it directly, and the others still need it later in show.
        Activity activity = newScreen();
        switch (call) {
            case "loadSplashAd":
                manager.loadSplashAd(activity, new IPDSplashAdRequest.Builder(posId).userId(USER).build(), listener(IPDAdLoadManager.SplashAdLoadListener.class));
                break;
            case "loadInterstitialAd":
                manager.loadInterstitialAd(activity, new IPDInterstitialAdRequest.Builder(posId).userId(USER).build(), listener(IPDAdLoadManager.InterstitialAdLoadListener.class));
                break;
            case "loadFullScreenAd":
                manager.loadFullScreenAd(activity, new IPDFullScreenAdRequest.Builder(posId).userId(USER).build(), listener(IPDAdLoadManager.FullScreenAdLoadListener.class));
                break;
            case "loadRewardVideo":
                manager.loadRewardVideo(activity, new IPDRewardVideoRequest.Builder(posId).userId(USER).build(), listener(IPDAdLoadManager.RewardVideoLoadListener.class));
                break;
            case "loadBannerAd":
                manager.loadBannerAd(activity, new IPDBannerAdRequest.Builder(posId).userId(USER).build(), listener(IPDAdLoadManager.BannerAdLoadListener.class));
                break;
            case "loadNativeAd":
                manager.loadNativeAd(new IPDNativeAdRequest.Builder(posId).userId(USER).build(), listener(IPDAdLoadManager.NativeAdLoadListener.class));
                break;
            case "loadNativeAdList":
                // adNum(2) asks for two ads, which the list branch of the listener shows one by
                // one.
                manager.loadNativeAdList(new IPDNativeAdRequest.Builder(posId).userId(USER).adNum(2).build(), listener(IPDAdLoadManager.NativeAdListLoadListener.class));
                break;
            case "loadNativeExpressAd":
                manager.loadNativeExpressAd(new IPDNativeExpressAdRequest.Builder(posId).userId(USER).build(), listener(IPDAdLoadManager.NativeExpressAdLoadListener.class));
                break;
            case "loadNativeExpressAdList":
                manager.loadNativeExpressAdList(new IPDNativeExpressAdRequest.Builder(posId).userId(USER).build(), listener(IPDAdLoadManager.NativeExpressAdListLoadListener.class));
                break;
            case "loadDrawAd":
                manager.loadDrawAd(new IPDDrawAdRequest.Builder(posId).userId(USER).build(), listener(IPDAdLoadManager.DrawAdLoadListener.class));
                break;
            case "loadDrawAdList":
                manager.loadDrawAdList(new IPDDrawAdRequest.Builder(posId).userId(USER).build(), listener(IPDAdLoadManager.DrawAdListLoadListener.class));
                break;
            case "loadContentAd":
                manager.loadContentAd(new IPDContentAdRequest.Builder(posId).userId(USER).build(), listener(IPDAdLoadManager.ContentAdLoadListener.class));
                break;
            case "loadContentFeedAd":
                manager.loadContentFeedAd(new IPDContentAdRequest.Builder(posId).userId(USER).build(), listener(IPDAdLoadManager.ContentAdLoadListener.class));
                break;
            case "loadNewsAd":
                manager.loadNewsAd(new IPDNewsAdRequest.Builder(posId).userId(USER).build(), listener(IPDAdLoadManager.NewsAdLoadListener.class));
                break;
            case "loadVoiceAd":
                // Voice and H5 requests also take a user name, and the H5 request an empty avatar.
                manager.loadVoiceAd(new IPDVoiceAdRequest.Builder(posId).userId(USER).userName("user").build(), listener(IPDAdLoadManager.VoiceAdLoadListener.class));
                break;
            case "loadHH5Page":
                manager.loadHH5Page(new IPDH5PageRequest.Builder(posId).userId(USER).userName("user").userAvatar("").build(), listener(IPDAdLoadManager.H5PageLoadListener.class));
                break;
            case "loadWXMiniProgram":
                manager.loadWXMiniProgram(new IPDWXMiniProgramRequest.Builder(posId).userId(USER).build(), listener(IPDAdLoadManager.WXMiniProgramLoadListener.class));
                break;
            default:
                // An unknown load name returns false, but the screen has already been replaced by
                // then.
                return false;
        }
        return true;
    }

    /** A listener of the type that prints each call and shows what a load success hands over. */
    @SuppressWarnings("unchecked")
    public <T> T listener(Class<T> type) {
        InvocationHandler handler = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                // equals and hashCode use identity and toString gives the interface's simple name,
                // so proxies work in collections and print readably; these calls are neither
                // printed nor treated as callbacks.
                if (method.getDeclaringClass() == Object.class) {
                    return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getSimpleName();
                }
                // args is null for callbacks with no parameters, which print as "()".
                host.print("callback " + type.getSimpleName() + "." + method.getName() + (args == null ? "()" : Arrays.toString(args)));
                // A view from a render-success callback is added only while it has no parent,
                // since adding a view that already has one throws.
                if (method.getName().endsWith("RenderSuccess") && args[0] instanceof View && ((View) args[0]).getParent() == null) {
                    container.addView((View) args[0]);
                }
                // The second parameter's declared type names the ad class: List<IPDNativeAd>
                // unwraps to IPDNativeAd, while a plain IPDBannerAd stays as it is.
                if (method.getName().equals("onIPDAdLoadSuccess") && args.length > 1) {
                    Type adType = method.getGenericParameterTypes()[1];
                    if (adType instanceof ParameterizedType) {
                        adType = ((ParameterizedType) adType).getActualTypeArguments()[0];
                    }
                    // A list is shown item by item and a single ad is wrapped, so a two-ad list
                    // leads to two show calls.
                    List<?> ads = args[1] instanceof List ? (List<?>) args[1] : Collections.singletonList(args[1]);
                    for (Object ad : ads) {
                        show(ad, (Class<?>) adType);
                    }
                }
                // Fallback returns: false for boolean, 1f for float, 0 for int, and null for
                // anything else, void included.
                Class<?> result = method.getReturnType();
                if (result == boolean.class) {
                    return false;
                }
                if (result == float.class) {
                    return 1f;
                }
                return result == int.class ? 0 : null;
            }
        };
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler);
    }

    /**
     * Sets a printing listener on each listener setter of the ad that belongs to adType (the
     * type the load listener hands over), then shows it as that type.
     */
    public void show(Object ad, Class<?> adType) {
        // getMethods covers public methods, inherited ones included.
        for (Method method : ad.getClass().getMethods()) {
            Class<?>[] params = method.getParameterTypes();
            // Class enclosing the setter's parameter type, for example a listener interface nested
            // in an ad class; it is null for top-level interfaces.
            Class<?> owner = params.length == 1 ? params[0].getEnclosingClass() : null;
            // Setters whose listener interface is nested in a class other than adType are skipped,
            // so an ad is only hooked as the type it was delivered as; top-level listener
            // interfaces are always accepted.
            if (method.getName().startsWith("set") && method.getName().endsWith("Listener")
                    && params.length == 1 && params[0].isInterface() && (owner == null || owner == adType)) {
                try {
                    // Each setter gets its own proxy; a failing call prints the exception's cause,
                    // which for an invocation error is what the setter threw.
                    method.invoke(ad, listener(params[0]));
                } catch (Exception e) {
                    host.print("cannot call " + method.getName() + ": " + e.getCause());
                }
            }
        }
        Activity activity = screen;
        // Interstitial and full-screen ads are chosen by the delivered adType, the rest by
        // instanceof; an object matching several types takes the first matching branch.
        if (adType == IPDInterstitialAd.class) {
            ((IPDInterstitialAd) ad).showInterstitialAd(activity);
        } else if (adType == IPDFullScreenAd.class) {
            ((IPDFullScreenAd) ad).showFullScreenAd(activity);
        } else if (ad instanceof IPDRewardVideo) {
            ((IPDRewardVideo) ad).showRewardVideo(activity);
        } else if (ad instanceof IPDSplashAd) {
            ((IPDSplashAd) ad).show(activity, container);
        } else if (ad instanceof IPDBannerAd) {
            ((IPDBannerAd) ad).showBannerAd(container);
        } else if (ad instanceof IPDNativeExpressAd) {
            ((IPDNativeExpressAd) ad).render(activity);
            ((IPDNativeExpressAd) ad).showNativeExpressAd(activity, container);
        } else if (ad instanceof IPDDrawAd) {
            ((IPDDrawAd) ad).render(activity);
        } else if (ad instanceof IPDContentAd) {
            ((IPDContentAd) ad).showAd(screen, container.getId());
        } else if (ad instanceof IPDNewsAd) {
            ((IPDNewsAd) ad).showAd(container);
        } else if (ad instanceof IPDVoiceAd) {
            ((IPDVoiceAd) ad).showVoiceAd(activity);
        } else if (ad instanceof IPDH5Page) {
            ((IPDH5Page) ad).show(activity);
        } else if (ad instanceof IPDNativeAd) {
            // Native ads are reached only when none of the branches above matched.
            bindNative((IPDNativeAd) ad);
        }
    }

    /** Binds a native ad to a container with its title as the click view, then clicks it. */
    public void bindNative(IPDNativeAd ad) {
        // The native container holds just the title view, which is also the single click view
        // given to registerViewForInteraction.
        IPDNativeContainer adContainer = new IPDNativeContainer(screen);
        TextView title = new TextView(screen);
        title.setText(ad.getTitle());
        adContainer.addView(title, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container.addView(adContainer);
        ad.registerViewForInteraction(screen, adContainer, Collections.<View>singletonList(title));
        host.print("native ad bound: " + ad.getTitle());
        // host.pump(200) runs between binding and the click, so the click comes after whatever the
        // pump lets run following registration.
        host.pump(200);
        // The click goes to the registered title view, and any callbacks it leads to are printed
        // by the listeners set in show.
        title.performClick();
    }
}

/*
 * Bridges a Cocos2d-x JavaScript game to the GreedyGame ad agent through static methods that the
 * script side calls. setup must come first: it stores the activity and GL surface view and creates
 * the agent builder. The option setters only record flags and unit ids. init later applies them to
 * the builder, then builds and starts the agent on the UI thread. Every other call is forwarded to
 * the agent on the UI thread, or dropped with a log line while the agent or activity is null.
 * Campaign state callbacks run the other way, evaluating JavaScript on the GL thread.
 */
package renrorex.wrapper.greedygame.com.cocosjswrapper;

import android.app.Activity;
import android.opengl.GLSurfaceView;

import com.greedygame.android.agent.AgentFacade;
import com.greedygame.android.utils.log.Logger;
import com.greedygame.android.core.campaign.Tickable;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class GreedyGameRenroRexWrapper  {


    /**
     * Null until setup runs; without it, callbacks evaluate their script on whatever thread the
     * agent calls them from.
     */
    private static GLSurfaceView sGLSurfaceView = null;
    /**
     * Created by setup; while it is null, init does nothing, so the option setters alone never
     * start the agent.
     */
    private static AgentFacade.Builder ggAdOptions;
    /**
     * Assigned only inside the runnable that init posts to the UI thread, so a call made right
     * after init can still find it null and be skipped.
     */
    private static AgentFacade ggAgent = null;

    private static final String GAME_ENGINE = "renrorex";
    private static final String TAG = "JSWrapper";

    private static boolean crashReporting = true;
    private static boolean admobEnabled =  false;
    private static boolean mopubEnabled =  false;
    private static boolean facebookEnabled =  false;
    /**
     * Ids accumulate in call order with duplicates kept, and init hands the list to the builder's
     * withKeywords.
     */
    private static List<String> unitList = new ArrayList<>();

    /**
     * Queues the runnable on the GL thread of the surface view passed to setup.
     * @param runnable - This is passed to the glsurface view queue for executing it on the GL
     *                 thread; without a surface view it runs on the calling thread.
     */
    private static void runOnGLThread(Runnable runnable) {
        if(sGLSurfaceView != null){
            sGLSurfaceView.queueEvent(runnable);
        }else{
            Logger.debug(TAG, "runOnGLThread sGLSurfaceView is null please use the setup method to set the glsurface view");
            runnable.run();//run it on the calling thread
        }
    }


    private static Activity mActivity;

    /**
     * Builds a double-quoted JavaScript literal so that text from the agent can be spliced into
     * evaluated script. A null value becomes the bare word null, not a string.
     */
    private static String toJsStringLiteral(String value) {
        if (value == null) {
            return "null";
        }
        // The two extra characters leave room for the opening and closing quotes.
        StringBuilder sb = new StringBuilder(value.length() + 2);
        sb.append('"');
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // A quote or backslash only needs a backslash in front, so a"b becomes "a\"b".
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c == '\'' || c == '<' || c == '>' || c == 0x2028 || c == 0x2029 || c == 0x7f) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        sb.append('"');
        return sb.toString();
    }

    /**
     * Calling this again replaces the stored activity and surface view and starts a new builder,
     * which drops any builder configured earlier.
     */
    public static void setup(Activity activity,GLSurfaceView glSurfaceView){
        Logger.debug(TAG, "GreedyGameJS Wrapper setup called");
        sGLSurfaceView = glSurfaceView;
        mActivity = activity;
        ggAdOptions = new AgentFacade.Builder(activity);
    }

    public static void setCrashReporting(boolean isCrashReporting){
        Logger.debug(TAG," crash report" + isCrashReporting);
        crashReporting = isCrashReporting;
    }

    public static void enableAdmob(boolean isAdmobEnabled){
        Logger.debug(TAG, "admob mediation " + isAdmobEnabled);
        admobEnabled = isAdmobEnabled;
    }

    public static void enableMopub(boolean isMopubEnabled){
        Logger.debug(TAG," mopub mediation " + isMopubEnabled);
        mopubEnabled = isMopubEnabled;
    }

    public static void enableFacebook(boolean isFacebookEnabled){
        Logger.debug(TAG,"fan mediation " + isFacebookEnabled);
        facebookEnabled = isFacebookEnabled;
    }

    public static void addUnitId(String unitId){
        Logger.debug(TAG, "addUnitid called");
        unitList.add(unitId);
    }

    public static void init(){

        // Both values come only from setup, so calling init before setup just logs and returns.
        if(ggAdOptions != null && mActivity != null) {
            // The builder is applied, built and started asynchronously. This method returns, and
            // logs completion, before the agent exists.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //applying all the options set through this wrapper
                    ggAdOptions.setCrashReporting(crashReporting);
                    ggAdOptions.setDebugMode(admobEnabled);
                    ggAdOptions.setTestMode(facebookEnabled);
                    ggAdOptions.setCacheEnabled(mopubEnabled);
                    ggAdOptions.withKeywords(unitList);
                    ggAdOptions.setPlatform(GAME_ENGINE);
                    // Registers the listener that turns campaign state changes into JavaScript
                    // calls. This is the only link from the agent back to the script.
                    ggAdOptions.withCampaignHandler(mCampaignStateListener);
                    ggAgent = ggAdOptions.build();
                    ggAgent.start();
                }
            });
            Logger.debug(TAG," init completed");
        }
        else{
            Logger.info(TAG," init not executed because builder or activity was null");
        }

    }

    /**
     * Like the other forwarding methods, this returns at once and the agent call happens later on
     * the UI thread.
     */
    public static void showFloat(final String unitId){
        if(ggAgent != null && mActivity != null) {
            Logger.debug(TAG, "Showing float unitId: " + unitId);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ggAgent.showCampaign(mActivity,unitId);
                }
            });
            return;
        }
        Logger.debug(TAG," showFloat not executed because agent or activity was null");
    }

    public static void removeFloat(final String unitId){
        if(ggAgent != null && mActivity != null) {
            Logger.debug(TAG, "Removing float unitId: " + unitId);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Removing a single float is carried out through the agent's sendEvent with
                    // the unit id.
                    ggAgent.sendEvent(unitId);
                }
            });
            return;
        }
        Logger.debug(TAG," removeFloat not executed because agent or activity was null");
    }

    public static void removeAllFloat(){
        if(ggAgent != null && mActivity != null) {
            Logger.debug(TAG, "Removing all the float unit");
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Removing every float stops the whole agent, and ggAgent stays set
                    // afterwards.
                    ggAgent.stop();
                }
            });
            return;
        }
        Logger.debug(TAG," removeAllFloat not executed because agent or activity was null");
    }

    public static void showUII(final String unitId){
        if(ggAgent != null && mActivity != null) {
            Logger.debug(TAG, "Showing UII for unitId: " + unitId);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ggAgent.updateEvent(unitId);
                }
            });
            return;
        }
        Logger.debug(TAG," showUII not executed because agent or activity was null");
    }

    /**
     * Unlike the forwarding methods, this queries the agent on the calling thread and returns its
     * status string directly, or null before init has finished.
     */
    public static String getNativeUnitPath(String unitId){
        String campaignPath = null;
        if(ggAgent != null && mActivity != null){
            campaignPath = ggAgent.getStatus(unitId);
            Logger.debug(TAG,"Path supplied for native unitId: " + unitId + " - " + campaignPath);
            return campaignPath;
        }
        Logger.debug(TAG," getNativeUnitPath not executed because agent or activity was null");
        return campaignPath;
    }

    /**
     * Same lookup as getNativeUnitPath; only the log text differs.
     */
    public static String getFloatUnitPath(String unitId){
        String campaignPath = null;
        if(ggAgent != null && mActivity != null) {
            campaignPath = ggAgent.getStatus(unitId);
            Logger.debug(TAG,"Path supplied for float unitId: " + unitId + " - " + campaignPath);
            return campaignPath;
        }
        Logger.debug(TAG," getFLoatUnitPath not executed because agent or activity was null");
        return campaignPath;
    }

    /**
     * Resumes the agent on the UI thread, subject to the same null checks as the show and remove
     * calls.
     */
    public static void startEventRefresh(){
        if(ggAgent != null && mActivity != null){
            Logger.debug(TAG,"Executing startEventRefresh");
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ggAgent.resume();
                }
            });
            return;
        }
        Logger.debug(TAG," startEventRefresh not executed because agent or activity was null");
    }

    /**
     * Each callback queues a script on the GL thread. The script logs through cc.log and calls the
     * matching method on the GreedyGameAgent singleton on the JavaScript side.
     */
    private static Tickable mCampaignStateListener = new Tickable() {
        @Override
        public void onFound() {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString(
                        "cc.log(\"GG[JSWrapper] onFound.\"); var agent = GreedyGameAgent.getInstance();" +
                                "agent.onFound()"
                    );
                }
            });
        }

        @Override
        public void onUnavailable() {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString(
                        "cc.log(\"GG[JSWrapper] onUnavailable.\"); var agent = GreedyGameAgent.getInstance();" +
                                "agent.onUnavailable()"
                    );
                }
            });
        }

        @Override
        public void onAvailable(final String campaign) {
            // The campaign argument is not passed to the script, so the JavaScript onAvailable
            // receives no arguments.
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Logger.info(TAG, "onAvailable called in cocosJava");
                    Cocos2dxJavascriptJavaBridge.evalString(
                        "cc.log(\"GG[JSWrapper] onAvailable.\"); var agent = GreedyGameAgent.getInstance();" +
                                "agent.onAvailable();"
                    );
                }
            });
        }

        @Override
        public void onError(final String reason) {

            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // The reason goes through toJsStringLiteral, so quotes or line breaks in it
                    // cannot end the string early. A null reason arrives in the script as null.
                    Cocos2dxJavascriptJavaBridge.evalString(
                            "cc.log(\"GG[JSWrapper] onError. \"); var agent = GreedyGameAgent.getInstance();" +
                                    "agent.onError("+ toJsStringLiteral(reason) + ")"
                    );
                }
            });
        }
    };



}

/*
 * Maps resource names to the integer IDs from the generated R class, grouped by resource type in
 * one nested holder class per type. Each constant is read from the matching R field when its
 * holder class is initialized, so it always equals that R entry in the same build. Callers can
 * then refer to a resource through these holders instead of through R. The holders share no state,
 * and each is independent of the others.
 */
package com.greedygame.android;

/**
 * Holds the resource Ids used by GreedyGame for its internal operations.
 */
public final class ResourceIds {
    /**
     * IDs of layout resources. Each value is an identifier to pass to an inflater, not a View or
     * an inflated hierarchy.
     */
    public static final class LayoutIds {
        public static final int debug_window_layout = R.layout.debug_window_layout;
        public static final int gg_admob_appinstall = R.layout.gg_admob_appinstall;
        public static final int gg_admob_contentad = R.layout.gg_admob_contentad;
        public static final int gg_error_frame = R.layout.gg_error_frame;
        public static final int gg_facebook_ad = R.layout.gg_facebook_ad;
        public static final int gg_mopub_ad = R.layout.gg_mopub_ad;
        public static final int gg_uii_layout = R.layout.gg_uii_layout;
        public static final int gg_uii_stos = R.layout.gg_uii_stos;
        public static final int item_debug_window = R.layout.item_debug_window;
    }
    /**
     * IDs of string resources. A value becomes text only when resolved through Context.getString
     * or Resources.getString. Some names here, such as campaign_error, campaign_found and
     * campaign_unavailable, also appear in ColorIds, and debug_title also appears in ViewIds. They
     * refer to different resources, so the holder class must always be named to pick the right
     * one.
     */
    public static final class StringIds{
        /**
         * Same name as ColorIds.campaign_error but of string type; passing one where the other is
         * expected gives a wrong or missing resource rather than a compile error, since both are
         * plain ints.
         */
        public static final int campaign_available = R.string.campaign_available;
        public static final int campaign_error = R.string.campaign_error;
        public static final int campaign_found = R.string.campaign_found;
        public static final int campaign_progress = R.string.campaign_progress;
        public static final int campaign_unavailable = R.string.campaign_unavailable;
        public static final int collapse_txt = R.string.collapse_txt;
        public static final int debug_title = R.string.debug_title;
        public static final int expand_txt = R.string.expand_txt;
        public static final int gg_integration_error = R.string.gg_integration_error;
        public static final int gg_theme_id_label = R.string.gg_theme_id_label;
        public static final int gg_theme_id_complete_label = R.string.gg_theme_id_complete_label;
        public static final int app_name = R.string.app_name;
        public static final int ggpanel = R.string.ggpanel;
        public static final int greedygame_jenkins_build = R.string.greedygame_jenkins_build;
        public static final int greedygame_sdk_version = R.string.greedygame_sdk_version;
        public static final int native_units = R.string.native_units;
        public static final int priority = R.string.priority;
        public static final int session_id = R.string.session_id;
        public static final int units_default_downloaded = R.string.units_default_downloaded;

    }

    /**
     * IDs of dimension resources. Resources.getDimensionPixelSize or getDimension turns one into a
     * size for the current screen density, so the raw int here is never a pixel count.
     */
    public static final class DimenIds{
        public static final int gg_buffer_progress_size = R.dimen.gg_buffer_progress_size;
        public static final int gg_video_progress_height = R.dimen.gg_video_progress_height;
    }

    /**
     * IDs of color resources. These are resource IDs, not packed ARGB values. Passing one straight
     * to a method that expects a color int, such as setBackgroundColor, gives an unrelated color;
     * it must first be resolved through Resources.getColor or ContextCompat.getColor.
     */
    public static final class ColorIds{
        /**
         * Shares its name with StringIds.campaign_error; the two ints point to different resource
         * types.
         */
        public static final int campaign_error = R.color.campaign_error;
        public static final int campaign_found = R.color.campaign_found;
        public static final int campaign_unavailable = R.color.campaign_unavailable;
        public static final int debug_campaign_active = R.color.debug_campaign_active;
        public static final int debug_campaign_not_available_color = R.color.debug_campaign_not_available_color;
        public static final int debug_started_color = R.color.debug_started_color;
        public static final int debug_window_frame = R.color.debug_window_frame;
        public static final int gg_black = R.color.gg_black;
        public static final int gg_darkred = R.color.gg_darkred;
        public static final int gg_inner_circle = R.color.gg_inner_circle;
        public static final int gg_red_color = R.color.gg_red_color;
        public static final int window_back = R.color.window_back;
    }

    /**
     * IDs of animation resources, loaded into Animation objects with AnimationUtils.loadAnimation
     * before use on a view.
     */
    public static final class AnimIds {
        public static final int gg_fade_in = R.anim.gg_fade_in;
        public static final int gg_fade_out = R.anim.gg_fade_out;
        public static final int gg_scale_down = R.anim.gg_scale_down;
        public static final int gg_scale_up = R.anim.gg_scale_up;
    }

    /**
     * IDs assigned to views inside the layouts, used with findViewById on an inflated hierarchy.
     * An ID is only unique within one hierarchy, so a lookup must run on a root inflated from the
     * layout that declares it, or it returns null.
     */
    public static final class ViewIds {
        public static final int admob_appinstall = R.id.admob_appinstall;
        public static final int admob_contentad = R.id.admob_contentad;
        public static final int appContentMedia = R.id.appContentMedia;
        public static final int appInstallMedia = R.id.appInstallMedia;
        public static final int appinstall_close = R.id.appinstall_close;
        public static final int appinstall_cta = R.id.appinstall_cta;
        public static final int appinstall_desc = R.id.appinstall_desc;
        public static final int appinstall_headline = R.id.appinstall_headline;
        public static final int appinstall_icon = R.id.appinstall_icon;
        public static final int appinstall_image = R.id.appinstall_image;
        public static final int appinstall_price = R.id.appinstall_price;
        public static final int appinstall_rating = R.id.appinstall_rating;
        public static final int appinstall_store = R.id.appinstall_store;
        public static final int clearBtn = R.id.clearBtn;
        public static final int clearSection = R.id.clearSection;
        public static final int click_container = R.id.click_container;
        public static final int close = R.id.close;
        public static final int content_closeBtn = R.id.content_closeBtn;
        public static final int contentad_advertiser = R.id.contentad_advertiser;
        public static final int contentad_cta = R.id.contentad_cta;
        public static final int contentad_desc = R.id.contentad_desc;
        public static final int contentad_headline = R.id.contentad_headline;
        public static final int contentad_image = R.id.contentad_image;
        public static final int contentad_logo = R.id.contentad_logo;
        public static final int debugList = R.id.debugList;
        public static final int debugStatus = R.id.debugStatus;
        public static final int fpsText = R.id.fpsText;
        public static final int gg_container = R.id.gg_container;
        public static final int gg_engagement_frame = R.id.gg_engagement_frame;
        public static final int ggstos_advertiser = R.id.ggstos_advertiser;
        public static final int ggstos_closeBtn = R.id.ggstos_closeBtn;
        public static final int ggstos_cta = R.id.ggstos_cta;
        public static final int ggstos_desc = R.id.ggstos_desc;
        public static final int ggstos_headline = R.id.ggstos_headline;
        public static final int ggstos_image = R.id.ggstos_image;
        public static final int ggstos_logo = R.id.ggstos_logo;
        public static final int layoutParent = R.id.layoutParent;
        public static final int mopub_ad_icon_img = R.id.mopub_ad_icon_img;
        public static final int mopub_ad_main_img = R.id.mopub_ad_main_img;
        public static final int mopub_ad_privacy_information_icon_img = R.id.mopub_ad_privacy_information_icon_img;
        public static final int mopub_ad_text = R.id.mopub_ad_text;
        public static final int mopub_ad_title = R.id.mopub_ad_title;
        public static final int mopub_closeBtn = R.id.mopub_closeBtn;
        public static final int mopub_cta = R.id.mopub_cta;
        public static final int native_ad_body = R.id.native_ad_body;
        public static final int native_ad_call_to_action = R.id.native_ad_call_to_action;
        public static final int native_ad_icon = R.id.native_ad_icon;
        public static final int native_ad_media = R.id.native_ad_media;
        public static final int native_ad_title = R.id.native_ad_title;
        public static final int openBtn = R.id.openBtn;
        public static final int refreshBtn = R.id.refreshBtn;
        public static final int root = R.id.root;
        public static final int sdk_gameVer = R.id.sdk_gameVer;
        public static final int title_container = R.id.title_container;
        /**
         * Distinct from StringIds.debug_title: this one locates a view, the other supplies text
         * for it.
         */
        public static final int debug_title = R.id.debug_title;
        public static final int debug_text = R.id.debug_text;
        public static final int debugWin = R.id.debugWin;
        public static final int ad_choices_container = R.id.ad_choices_container;
        public static final int sponsored_label = R.id.sponsored_label;
        public static final int img_container = R.id.img_container;
        public static final int gg_logo = R.id.gg_logo;
        public static final int divider = R.id.divider;
        public static final int largeImgContainer = R.id.largeImgContainer;
        public static final int labelContainer = R.id.labelContainer;
        public static final int desc = R.id.desc;
        public static final int sad = R.id.sad;
        public static final int greedyLogo = R.id.greedyLogo;
        public static final int gg_container2 = R.id.gg_container2;
    }
}

/*
 * Finds the stored campaign units that name a template URL and downloads their layer JSON files
 * into one shared templates folder. For each unit it parses the JSON and paints the creative's
 * image, icon, title, description or call-to-action onto the unit's own file, rewriting it in
 * place. The download listener drives the flow: onSuccess walks the units in order, and the first
 * read, parse or draw error goes to onFailure, which logs it and reports failure. drawLayer turns
 * a layer's position minus its padding into a pixel area, fits a picture or shrinks text into it,
 * and align places the result inside that area.
 */
package com.greedygame.android.core.template;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;

import com.greedygame.android.core.campaign.AssetDownloader;
import com.greedygame.android.core.campaign.CampaignAsset;
import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.campaign.Template;
import com.greedygame.android.core.campaign.creative.Creative;
import com.greedygame.android.core.campaign.unit.UnitData;
import com.greedygame.android.core.layout.HorizontalAlignment;
import com.greedygame.android.core.layout.Layer;
import com.greedygame.android.core.layout.Layers;
import com.greedygame.android.core.layout.Padding;
import com.greedygame.android.core.layout.Placement;
import com.greedygame.android.core.layout.Position;
import com.greedygame.android.core.layout.VerticalAlignment;
import com.greedygame.android.utils.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Draws a partner ad's creative into the campaign units that have a template: each unit's layers
 * JSON places the ad's image, icon and texts on the unit's creative, and the drawn image replaces
 * the unit's file.
 */
public class TemplateManager {

    /**
     * Told on the main thread once every templated unit is drawn, or the first one fails.
     */
    public interface Callback {
        void onPrepareSuccess(List<Template> templates);

        /**
         * Receives either the downloader's own message or a "Template failed for <unit id>:
         * <cause>" string built in onSuccess.
         */
        void onPrepareFailure(String reason);
    }

    private static final String TAG = "TmplMgr";

    /**
     * Units whose template URL is null or empty are not touched. If none has one, an empty URL
     * list still goes to the downloader, and on success the callback gets an empty list.
     */
    public void prepare(final Creative creative, final Callback callback) {
        final List<CampaignAsset> units = new ArrayList<>();
        List<String> urls = new ArrayList<>();
        for (CampaignAsset asset : CampaignManager.getInstance().getAssets()) {
            if (!TextUtils.isEmpty(asset.getUnitData().getTemplateUrl())) {
                units.add(asset);
                urls.add(asset.getUnitData().getTemplateUrl());
            }
        }
        final AssetDownloader downloader = CampaignManager.getInstance().getAssetDownloader();
        // Every template shares one templates folder under the store's base path, unlike unit
        // creatives, which get a folder per campaign.
        String dir = CampaignManager.getInstance().getStorage().getBasePath() + File.separator + "templates";
        downloader.download(urls, dir, new AssetDownloader.Listener() {
            @Override
            public void onSuccess() {
                List<Template> templates = new ArrayList<>();
                for (CampaignAsset asset : units) {
                    UnitData unit = asset.getUnitData();
                    try {
                        // The whole layers file is read into a byte array sized by its length,
                        // then decoded as UTF-8 for the JSON parser.
                        RandomAccessFile layers = new RandomAccessFile(downloader.getCachedFile(unit.getTemplateUrl()), "r");
                        byte[] json = new byte[(int) layers.length()];
                        layers.readFully(json);
                        layers.close();
                        // draw rewrites the file at the asset's path, so the unit's earlier pixels
                        // are replaced by the drawn copy.
                        draw(creative, new Layers(new JSONObject(new String(json, "UTF-8"))), asset.getPath());
                        templates.add(new Template(unit.getUnitId(), unit.getTemplateId()));
                    } catch (IOException | JSONException e) {
                        // Units drawn before the failing one keep their rewritten files. The
                        // return ends the loop, so onPrepareSuccess is never called after a
                        // failure.
                        onFailure("Template failed for " + unit.getUnitId() + ": " + e.getMessage());
                        return;
                    }
                }
                // Reached only when every templated unit was drawn; the list follows the unit
                // order.
                callback.onPrepareSuccess(templates);
            }

            @Override
            public void onFailure(String cause) {
                Logger.debug(TAG, cause);
                callback.onPrepareFailure(cause);
            }
        });
    }

    /**
     * Draws each layer, or its fallback when the creative has no value for it, over the unit's
     * creative and writes the result back to the unit's file.
     */
    private void draw(Creative creative, Layers layers, String path) throws IOException {
        // An invalid layer set is raised as an IOException so prepare's single catch reports it
        // like a read error.
        if (!layers.hasValidLayers()) {
            throw new IOException("no valid layers");
        }
        Bitmap base = BitmapFactory.decodeFile(path);
        if (base == null) {
            throw new IOException("unit creative not readable: " + path);
        }
        // decodeFile may return an immutable bitmap, and a Canvas needs a mutable one, so drawing
        // happens on an ARGB_8888 copy.
        Bitmap drawn = base.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(drawn);
        // Layers are painted in list order, so later ones cover earlier ones. A fallback is tried
        // only when the layer itself had nothing to draw, and the fallback's own result is
        // ignored.
        for (Layer layer : layers.getLayers()) {
            if (!drawLayer(canvas, creative, layer)) {
                Layer fallback = layers.findFallback(layer);
                if (fallback != null) {
                    drawLayer(canvas, creative, fallback);
                }
            }
        }
        OutputStream out = new FileOutputStream(new File(path));
        try {
            // Any path ending in .png, in any letter case, is written as PNG. Every other path is
            // written as JPEG at quality 100, while PNG ignores the quality value.
            drawn.compress(path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        } finally {
            out.close();
        }
    }

    /**
     * Draws the creative's value for the layer's type inside the layer's padded area, by its
     * alignment; false when the creative has nothing to draw there.
     */
    private boolean drawLayer(Canvas canvas, Creative creative, Layer layer) {
        Placement placement = layer.getPlacement();
        Position position = placement.getPosition();
        Padding padding = placement.getPadding();
        // Example: a layer at x 10, y 20, sized 200x50, with padding 5 on every side gives the
        // area (15, 25)-(205, 65).
        RectF area = new RectF(position.getX() + padding.getLeft(), position.getY() + padding.getTop(),
                position.getX() + position.getWidth() - padding.getRight(),
                position.getY() + position.getHeight() - padding.getBottom());
        String type = layer.getType();
        if ("image".equals(type) || "icon".equals(type)) {
            File file = CampaignManager.getInstance().getAssetDownloader()
                    .getCachedFile("image".equals(type) ? creative.getImageUrl() : creative.getIconUrl());
            Bitmap bitmap = file == null ? null : BitmapFactory.decodeFile(file.getPath());
            if (bitmap == null) {
                return false;
            }
            // Fits inside the area and keeps the aspect ratio. Example: a 100x50 bitmap in a
            // 200x50 area gives scale min(2, 1) = 1, so it is drawn at 100x50 and align positions
            // it across the spare width.
            float scale = Math.min(area.width() / bitmap.getWidth(), area.height() / bitmap.getHeight());
            RectF target = align(area, bitmap.getWidth() * scale, bitmap.getHeight() * scale, placement);
            canvas.drawBitmap(bitmap, null, target, new Paint(Paint.FILTER_BITMAP_FLAG));
            return true;
        }
        // Any type other than image, icon, title, desc or cta gives null text and so returns
        // false.
        String text = "title".equals(type) ? creative.getTitle()
                : "desc".equals(type) ? creative.getDescription()
                : "cta".equals(type) ? creative.getCta() : null;
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Text starts as tall as the area and shrinks in proportion if too wide. Example: width
        // 200, height 40 and a text measuring 400 at size 40 get size 40 * 200 / 400 = 20. The
        // text is then measured again at the new size.
        paint.setTextSize(area.height());
        float width = paint.measureText(text);
        if (width > area.width()) {
            paint.setTextSize(area.height() * area.width() / width);
            width = paint.measureText(text);
        }
        Paint.FontMetrics metrics = paint.getFontMetrics();
        RectF target = align(area, width, metrics.descent - metrics.ascent, placement);
        // drawText takes a baseline, and ascent is negative, so subtracting it moves from the
        // aligned top down to the baseline.
        canvas.drawText(text, target.left, target.top - metrics.ascent, paint);
        return true;
    }

    /**
     * Any horizontal value other than LEFT or RIGHT, and any vertical value other than TOP or
     * BOTTOM, centres. Example: area 0-200 and width 100 centred give left 100 - 50 = 50.
     */
    private RectF align(RectF area, float width, float height, Placement placement) {
        HorizontalAlignment horizontal = placement.getAlignment().getHorizontal();
        VerticalAlignment vertical = placement.getAlignment().getVertical();
        float left = horizontal == HorizontalAlignment.LEFT ? area.left
                : horizontal == HorizontalAlignment.RIGHT ? area.right - width : area.centerX() - width / 2;
        float top = vertical == VerticalAlignment.TOP ? area.top
                : vertical == VerticalAlignment.BOTTOM ? area.bottom - height : area.centerY() - height / 2;
        return new RectF(left, top, left + width, top + height);
    }
}

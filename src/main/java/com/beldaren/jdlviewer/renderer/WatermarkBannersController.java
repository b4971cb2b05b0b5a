/*
 * Keeps a WatermarkBannersData in step with the DLInterface renderer for the screen watermark,
 * screen banner, watermark, twelve banners and banner font. The constructor subscribes to document
 * events; on DOC_LOADED, appEventOccurred builds fresh data, clears the renderer's banners and,
 * for each value, records a non-empty renderer value in the data as a parameter or else pushes the
 * data's value into the renderer. setWatermarkBannersData later pushes changed values not marked
 * as parameters. Both it and getWatermarkBannersData need a DOC_LOADED event first, because the
 * data field is null until then.
 */
package com.beldaren.jdlviewer.renderer;

import com.beldaren.jdlviewer.datamodel.WatermarkBannersData;
import com.beldaren.jdlviewer.datamodel.WatermarkBannersModel;
import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.event.AppEventListener;
import com.beldaren.jdlviewer.util.ViewerEnvironment;
import unnamed.StringDecoder;

import java.awt.Font;

public class WatermarkBannersController implements AppEventListener, WatermarkBannersModel {
    /**
     * Replaced with a new object on each DOC_LOADED; null before the first one.
     */
    private WatermarkBannersData watermarkBannersData;
    private ViewerEnvironment viewerEnvironment;
    /**
     * True only when the loaded document's screen banner was non-null and non-empty;
     * getResolvedScreenBanner passes it to the renderer.
     */
    private boolean screenBannerSet;

    public WatermarkBannersController(ViewerEnvironment viewerEnvironment) {
        this.viewerEnvironment = viewerEnvironment;
        // Subscribes to the whole document event category, but appEventOccurred acts only on
        // DOC_LOADED.
        AppEventDispatcher.getInstance(viewerEnvironment).addAppEventListener(AppEvent.DOC_EVENT_CATEGORY, this);
    }

    public void appEventOccurred(AppEvent appEvent) {
        // WorkerThread.cancelFlag is copied once, so every branch in this call sees the same
        // value; the comments below follow the path taken when it is false.
        boolean cancelFlag = WorkerThread.cancelFlag;
        if (appEvent.getEventType(this.viewerEnvironment) == AppEvent.DOC_LOADED) {
            this.watermarkBannersData = new WatermarkBannersData(this.viewerEnvironment);
            // Runs before any value is read back, so each get below reads the renderer after
            // clearing.
            DLInterface.getInstance(this.viewerEnvironment).clearWatermarkBanners();
            String value = DLInterface.getInstance(this.viewerEnvironment).getScreenWatermark();
            String screenWatermark = value;
            // A non-empty renderer screen watermark is stored in the data with the parameter flag
            // and skips the comparison; a null or empty one is replaced by the decoded fallback
            // string before the comparison.
            screenWatermarkStep: {
                compareScreenWatermark: {
                    if (!cancelFlag) {
                        if (value != null) {
                            value = screenWatermark;
                            if (!cancelFlag) {
                                if (value.length() > 0) {
                                    this.watermarkBannersData.setScreenWatermark(screenWatermark, true);
                                    if (!cancelFlag) {
                                        break compareScreenWatermark;
                                    }
                                }
                                value = StringDecoder.decode("");
                            }
                        } else {
                            value = StringDecoder.decode("");
                        }
                        if (cancelFlag) {
                            break screenWatermarkStep;
                        }
                    }
                    String dataScreenWatermark;
                    // The data's value is pushed only when it differs from the fallback string,
                    // not from the renderer's own value.
                    if (!value.equals(dataScreenWatermark = this.watermarkBannersData.getScreenWatermark())) {
                        DLInterface.getInstance(this.viewerEnvironment).setScreenWatermark(dataScreenWatermark);
                    }
                }
                // Reset on every load; only a non-empty screen banner below sets it true again.
                this.screenBannerSet = false;
                value = DLInterface.getInstance(this.viewerEnvironment).getScreenBanner();
            }
            String screenBanner = value;
            String bannerValue = screenBanner;
            // The screen banner follows the same rule as the screen watermark and also sets
            // screenBannerSet when the renderer's value is kept.
            screenBannerStep: {
                compareScreenBanner: {
                    checkScreenBanner: {
                        if (!cancelFlag) {
                            if (bannerValue != null) {
                                bannerValue = screenBanner;
                                if (cancelFlag) {
                                    break checkScreenBanner;
                                }
                                if (bannerValue.length() > 0) {
                                    this.watermarkBannersData.setScreenBanner(screenBanner, true);
                                    this.screenBannerSet = true;
                                    if (!cancelFlag) {
                                        break compareScreenBanner;
                                    }
                                }
                            }
                            bannerValue = StringDecoder.decode("");
                            if (cancelFlag) {
                                break screenBannerStep;
                            }
                        }
                    }
                    String dataScreenBanner;
                    if (!bannerValue.equals(dataScreenBanner = this.watermarkBannersData.getScreenBanner())) {
                        DLInterface.getInstance(this.viewerEnvironment).setScreenBanner(dataScreenBanner);
                    }
                }
                bannerValue = DLInterface.getInstance(this.viewerEnvironment).getWatermark();
            }
            String watermark = bannerValue;
            String watermarkValue = watermark;
            // The watermark follows the same rule; either way control then reaches the banner
            // loop.
            watermarkStep: {
                if (!cancelFlag) {
                    if (watermarkValue != null) {
                        watermarkValue = watermark;
                        if (!cancelFlag) {
                            if (watermarkValue.length() > 0) {
                                this.watermarkBannersData.setWatermark(watermark, true);
                                if (!cancelFlag) {
                                    break watermarkStep;
                                }
                            }
                            watermarkValue = StringDecoder.decode("");
                        }
                    } else {
                        watermarkValue = StringDecoder.decode("");
                    }
                }
                String dataWatermark;
                if (!watermarkValue.equals(dataWatermark = this.watermarkBannersData.getWatermark())) {
                    DLInterface.getInstance(this.viewerEnvironment).setWatermark(dataWatermark);
                }
            }
            int i = 0;
            // For banners 0 to 11, a null banner or one equal to the decoded fallback makes the
            // data's joined banner string go to the renderer when it differs from the fallback;
            // any non-null banner is then split into lines for the data.
            banners: while (i < 12) {
                String banner = DLInterface.getInstance(this.viewerEnvironment).getBanner(i);
                if (cancelFlag) {
                    return;
                }
                String current = banner;
                while (true) {
                    int result;
                    compareBanner: {
                        if (!cancelFlag) {
                            if (current != null) {
                                result = banner.equals(StringDecoder.decode("")) ? 1 : 0;
                                if (cancelFlag) {
                                    break compareBanner;
                                }
                                if (result == 0) {
                                    result = 0;
                                    break compareBanner;
                                }
                            }
                            current = StringDecoder.decode("");
                        }
                        String bannersInOneString;
                        result = current.equals(bannersInOneString = this.watermarkBannersData.getBannersInOneString(i)) ? 1 : 0;
                        if (!cancelFlag) {
                            if (result == 0) {
                                DLInterface.getInstance(this.viewerEnvironment).setBanner(i, bannersInOneString);
                            }
                            result = 0;
                        }
                    }
                    // line starts at 0 on every path here, because result is set to 0 before
                    // leaving compareBanner.
                    int line = result;
                    String part = null;
                    while (true) {
                        splitBanner: {
                            if (line < 10) {
                                current = banner;
                                if (cancelFlag) {
                                    break;
                                }
                                if (!cancelFlag) {
                                    if (current == null) {
                                        break splitBanner;
                                    }
                                    current = banner;
                                }
                                int length = current.length();
                                if (!cancelFlag) {
                                    if (length == 0) {
                                        break splitBanner;
                                    }
                                    length = banner.indexOf(StringDecoder.decode(""));
                                }
                                int separator = length;
                                if (!cancelFlag) {
                                    // Text before the separator becomes this line and text after
                                    // it, skipping one character, is kept for the next pass; with
                                    // no separator the whole remainder is the last line and banner
                                    // becomes null.
                                    if (separator >= 0) {
                                        part = banner.substring(0, separator);
                                        banner = banner.substring(separator + 1);
                                        if (cancelFlag) {
                                            part = banner;
                                            banner = null;
                                        }
                                    } else {
                                        part = banner;
                                        banner = null;
                                    }
                                } else {
                                    banner = null;
                                }
                                String checkedPart = part;
                                storePart: {
                                    if (!cancelFlag) {
                                        if (checkedPart == null) {
                                            break storePart;
                                        }
                                        checkedPart = part;
                                    }
                                    if (checkedPart.length() > 0) {
                                        this.watermarkBannersData.setBanner(part, i, line, true);
                                    }
                                }
                                line++;
                                if (!cancelFlag) {
                                    continue;
                                }
                            }
                        }
                        i++;
                        if (cancelFlag) {
                            break banners;
                        }
                        continue banners;
                    }
                }
            }
            // The data's font is pushed in full after every load; the size is divided by 72, so an
            // 18-point font is passed as 0.25.
            Font font = this.watermarkBannersData.getFont();
            DLInterface.getInstance(this.viewerEnvironment).setBannerFontName(font.getName());
            DLInterface.getInstance(this.viewerEnvironment).setBannerFontSize((float)font.getSize() / 72.0f);
            DLInterface.getInstance(this.viewerEnvironment).setBannerFontStyle(font.getStyle());
            return;
        }
    }

    /**
     * Decodes an obfuscated string with a repeating five-value XOR key.
     */
    private static String xorDecodeWatermark(String string) {
        char[] chars = string.toCharArray();
        int length = chars.length;
        int index = 0;
        while (index != length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 27;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 47;
                    break;
                case 3:
                    key = 105;
                    break;
                default:
                    key = 74;
                    break;
            }
            chars[index] = (char)(key ^ chars[index]);
            index++;
        }
        return new String(chars);
    }

    /**
     * Hands callers a clone, which they can edit and pass to setWatermarkBannersData for
     * comparison against the held data.
     */
    public WatermarkBannersData getWatermarkBannersData() {
        return (WatermarkBannersData)this.watermarkBannersData.clone();
    }

    /**
     * Each of the three single values is handled the same way: when the new value differs from the
     * held one and newData does not mark it as set as a parameter, it is pushed to the renderer
     * and stored with the parameter flag false.
     */
    public void setWatermarkBannersData(WatermarkBannersData newData) {
        boolean cancelFlag = WorkerThread.cancelFlag;
        int result = this.watermarkBannersData.getScreenWatermark().equals(newData.getScreenWatermark()) ? 1 : 0;
        if (!cancelFlag) {
            if (result == 0) {
                result = newData.isSetAsParam(WatermarkBannersData.SCREEN_WATERMARK_INDEX) ? 1 : 0;
                if (!cancelFlag) {
                    if (result == 0) {
                        DLInterface.getInstance(this.viewerEnvironment).setScreenWatermark(newData.getScreenWatermark());
                        this.watermarkBannersData.setScreenWatermark(newData.getScreenWatermark(), false);
                    }
                    result = this.watermarkBannersData.getScreenBanner().equals(newData.getScreenBanner()) ? 1 : 0;
                }
            } else {
                result = this.watermarkBannersData.getScreenBanner().equals(newData.getScreenBanner()) ? 1 : 0;
            }
        }
        watermarkStep: {
            if (!cancelFlag) {
                if (result == 0) {
                    result = newData.isSetAsParam(WatermarkBannersData.SCREEN_BANNER_INDEX) ? 1 : 0;
                    if (!cancelFlag) {
                        if (result == 0) {
                            DLInterface.getInstance(this.viewerEnvironment).setScreenBanner(newData.getScreenBanner());
                            this.watermarkBannersData.setScreenBanner(newData.getScreenBanner(), false);
                            // Only a screen banner change is announced to other listeners; the
                            // other values change without an event.
                            AppEventDispatcher.getInstance(this.viewerEnvironment).broadcastAppEvent(AppEvent.SCREEN_BANNER_CHANGED, null);
                        }
                        result = this.watermarkBannersData.getWatermark().equals(newData.getWatermark()) ? 1 : 0;
                    }
                } else {
                    result = this.watermarkBannersData.getWatermark().equals(newData.getWatermark()) ? 1 : 0;
                }
                if (cancelFlag) {
                    break watermarkStep;
                }
            }
            if (result == 0) {
                result = newData.isSetAsParam(WatermarkBannersData.WATERMARK_INDEX) ? 1 : 0;
                if (!cancelFlag) {
                    if (result == 0) {
                        DLInterface.getInstance(this.viewerEnvironment).setWatermark(newData.getWatermark());
                        this.watermarkBannersData.setWatermark(newData.getWatermark(), false);
                    }
                    result = 0;
                }
            } else {
                result = 0;
            }
        }
        // i starts at 0, because every path above ends with result set to 0.
        int i = result;
        int bannerResult;
        while (true) {
            if (i < 12) {
                // Banner i is skipped when its joined string matches or newData marks index i as
                // set as a parameter; otherwise the joined string goes to the renderer and each
                // line from newData.getBanners(i) is copied into the held data with the flag
                // false.
                bannerResult = this.watermarkBannersData.getBannersInOneString(i).equals(newData.getBannersInOneString(i)) ? 1 : 0;
                if (cancelFlag) {
                    break;
                }
                nextBanner: {
                    unchangedBanner: {
                        WatermarkBannersData source;
                        int index;
                        copyBanners: {
                            if (!cancelFlag) {
                                if (bannerResult != 0) {
                                    break unchangedBanner;
                                }
                                source = newData;
                                index = i;
                                if (cancelFlag) {
                                    break copyBanners;
                                }
                                bannerResult = source.isSetAsParam(index) ? 1 : 0;
                            }
                            if (bannerResult != 0) {
                                break unchangedBanner;
                            }
                            DLInterface.getInstance(this.viewerEnvironment).setBanner(i, newData.getBannersInOneString(i));
                            source = newData;
                            index = i;
                        }
                        String[] banners = source.getBanners(index);
                        int j = 0;
                        while (j < banners.length) {
                            this.watermarkBannersData.setBanner(banners[j], i, j, false);
                            j++;
                            if (cancelFlag) {
                                break nextBanner;
                            }
                            if (cancelFlag) {
                                break;
                            }
                        }
                    }
                    i++;
                }
                if (!cancelFlag) {
                    continue;
                }
            }
            bannerResult = 0;
            break;
        }
        // Starts at 0, because the banner loop exits with bannerResult set to 0.
        int fontChanged = bannerResult;
        Font font = newData.getFont();
        // Font name, size and style are each pushed only when they differ and the matching banner
        // font configuration parameter equals the decoded string; any push sets fontChanged.
        int fontResult = this.watermarkBannersData.getFont().getName().equals(font.getName()) ? 1 : 0;
        if (!cancelFlag) {
            if (fontResult == 0) {
                fontResult = StringDecoder.decode("")
                        .equals(this.viewerEnvironment.getConfigurationParameter("bannerfontname"))
                        ? 1 : 0;
                if (!cancelFlag) {
                    if (fontResult != 0) {
                        DLInterface.getInstance(this.viewerEnvironment).setBannerFontName(font.getName());
                        fontChanged = 1;
                    }
                    fontResult = this.watermarkBannersData.getFont().getSize();
                }
            } else {
                fontResult = this.watermarkBannersData.getFont().getSize();
            }
        }
        int newValue = font.getSize();
        styleStep: {
            if (!cancelFlag) {
                if (fontResult != newValue) {
                    fontResult = StringDecoder.decode("")
                            .equals(this.viewerEnvironment.getConfigurationParameter("bannerfontsize"))
                            ? 1 : 0;
                    if (!cancelFlag) {
                        if (fontResult != 0) {
                            // Divided by 72 as in appEventOccurred, so a 12-point font is sent as
                            // about 0.167.
                            DLInterface.getInstance(this.viewerEnvironment).setBannerFontSize((float)font.getSize() / 72.0f);
                            fontChanged = 1;
                        }
                        fontResult = this.watermarkBannersData.getFont().getStyle();
                    }
                } else {
                    fontResult = this.watermarkBannersData.getFont().getStyle();
                }
                if (cancelFlag) {
                    break styleStep;
                }
                newValue = font.getStyle();
            }
            if (fontResult != newValue) {
                fontResult = StringDecoder.decode("")
                        .equals(this.viewerEnvironment.getConfigurationParameter("bannerfontstyle"))
                        ? 1 : 0;
                if (!cancelFlag) {
                    if (fontResult != 0) {
                        DLInterface.getInstance(this.viewerEnvironment).setBannerFontStyle(font.getStyle());
                        fontChanged = 1;
                    }
                    fontResult = fontChanged;
                }
            } else {
                fontResult = fontChanged;
            }
        }
        // When any font property was pushed, the whole new font is stored, including properties
        // that were not pushed.
        if (fontResult != 0) {
            this.watermarkBannersData.setFont(font);
        }
    }

    /**
     * This call only supplies whether the loaded document gave a non-empty screen banner;
     * DLInterface works out the resolved banner.
     */
    public String getResolvedScreenBanner() {
        return DLInterface.getInstance(this.viewerEnvironment).getResolvedScreenBanner(this.screenBannerSet);
    }
}

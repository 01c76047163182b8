/*
 * Converts event media, meaning logo URLs and pre-roll links for the cut clip, live, download and
 * VOD contexts, between the server entity, the Realm MediaRealm record and the presentation
 * Event.Media model. Each method creates fresh logo and pre-roll objects and attaches them even
 * when the input or a sub-part is null, so only individual fields end up unset. The two methods
 * that read the server entity copy the same fields and share processLogo to choose a logo URL.
 */
package tv.syvonex.coaching.core.presentation.model.mapper;

import tv.syvonex.coaching.core.api.model.events.EventEntity;
import tv.syvonex.coaching.core.entity.LogosRealm;
import tv.syvonex.coaching.core.entity.MediaRealm;
import tv.syvonex.coaching.core.entity.ShareEventInfo;
import tv.syvonex.coaching.core.presentation.model.Event;

public class MediaMapper {

    /**
     * Copies presentation media into a new Realm record field by field. A null media, or a null
     * logos or pre-rolls part, leaves those fields unset.
     */
    public static MediaRealm fromLocal(Event.Media media) {
        MediaRealm mediaRealm = new MediaRealm();
        LogosRealm logosRealm = new LogosRealm();
        // Pre-roll links are kept in a ShareEventInfo, which takes the same four fields as the
        // logo record.
        ShareEventInfo preRollsRealm = new ShareEventInfo();
        if (media != null) {
            Event.Media.Logos logos = media.getLogos();
            if (logos != null) {
                logosRealm.setCutClip(logos.getCutClip());
                logosRealm.setLive(logos.getLive());
                logosRealm.setDownload(logos.getDownload());
                logosRealm.setVod(logos.getVod());
            }
            Event.Media.PreRolls preRolls = media.getPreRolls();
            if (preRolls != null) {
                preRollsRealm.setCutClip(preRolls.getCutClip());
                preRollsRealm.setLive(preRolls.getLive());
                preRollsRealm.setDownload(preRolls.getDownload());
                preRollsRealm.setVod(preRolls.getVod());
            }
        }
        mediaRealm.setLogos(logosRealm);
        mediaRealm.setPreRolls(preRollsRealm);
        return mediaRealm;
    }

    /**
     * Reverse of fromLocal: maps a stored record back to Event.Media with the same handling of
     * nulls.
     */
    public static Event.Media fromModel(MediaRealm mediaRealm) {
        Event.Media media = new Event.Media();
        Event.Media.Logos logos = new Event.Media.Logos();
        Event.Media.PreRolls preRolls = new Event.Media.PreRolls();
        if (mediaRealm != null) {
            LogosRealm logosRealm = mediaRealm.getLogos();
            if (logosRealm != null) {
                logos.setCutClip(logosRealm.getCutClip());
                logos.setLive(logosRealm.getLive());
                logos.setDownload(logosRealm.getDownload());
                logos.setVod(logosRealm.getVod());
            }
            ShareEventInfo preRollsRealm = mediaRealm.getPreRolls();
            if (preRollsRealm != null) {
                preRolls.setCutClip(preRollsRealm.getCutClip());
                preRolls.setLive(preRollsRealm.getLive());
                preRolls.setDownload(preRollsRealm.getDownload());
                preRolls.setVod(preRollsRealm.getVod());
            }
        }
        media.setLogos(logos);
        media.setPreRolls(preRolls);
        return media;
    }

    /**
     * Builds the Realm record directly from the API entity. A logo is set only when its entry and
     * its URLs block are both present, and each pre-roll link only when its entry is present.
     */
    public static MediaRealm fromServerApi(EventEntity.AttributesEntity.MediaEntity mediaEntity) {
        MediaRealm mediaRealm = new MediaRealm();
        LogosRealm logosRealm = new LogosRealm();
        ShareEventInfo preRolls = new ShareEventInfo();
        if (mediaEntity != null) {
            EventEntity.AttributesEntity.LogoEntity logos = mediaEntity.getLogos();
            if (logos != null) {
                EventEntity.AttributesEntity.LogoData cutClip = logos.getCutClip();
                if (cutClip != null) {
                    if (cutClip.getUrls() != null) {
                        logosRealm.setCutClip(processLogo(cutClip));
                    }
                }
                EventEntity.AttributesEntity.LogoData vod = logos.getVod();
                if (vod != null) {
                    if (vod.getUrls() != null) {
                        // The VOD logo fills both vod and download, because no separate download
                        // logo is read from the entity.
                        String link = processLogo(vod);
                        logosRealm.setVod(link);
                        logosRealm.setDownload(link);
                    }
                }
                EventEntity.AttributesEntity.LogoData live = logos.getLive();
                if (live != null) {
                    if (live.getUrls() != null) {
                        logosRealm.setLive(processLogo(live));
                    }
                }
            }
            // Pre-rolls are plain links taken without processLogo. Each of the four is copied on
            // its own, so a missing one leaves just that field null.
            EventEntity.AttributesEntity.MediaEntity.PreRollsEntity preRollsEntity = mediaEntity.getPreRolls();
            if (preRollsEntity != null) {
                EventEntity.AttributesEntity.MediaEntity.CutClip cutClip = preRollsEntity.getCutClip();
                if (cutClip != null) {
                    preRolls.setCutClip(cutClip.getLink());
                }
                EventEntity.AttributesEntity.MediaEntity.Live live = preRollsEntity.getLive();
                if (live != null) {
                    preRolls.setLive(live.getLink());
                }
                EventEntity.AttributesEntity.MediaEntity.Download download = preRollsEntity.getDownload();
                if (download != null) {
                    preRolls.setDownload(download.getLink());
                }
                EventEntity.AttributesEntity.MediaEntity.Vod vod = preRollsEntity.getVod();
                if (vod != null) {
                    preRolls.setVod(vod.getLink());
                }
            }
        }
        mediaRealm.setLogos(logosRealm);
        mediaRealm.setPreRolls(preRolls);
        return mediaRealm;
    }

    /**
     * Performs the same extraction as fromServerApi but fills Event.Media directly, without a
     * Realm record. A change to either method needs the same change in the other, so that stored
     * and freshly fetched media stay alike.
     */
    public static Event.Media fromServerApiToLocal(EventEntity.AttributesEntity.MediaEntity mediaEntity) {
        Event.Media media = new Event.Media();
        Event.Media.Logos logos = new Event.Media.Logos();
        Event.Media.PreRolls preRolls = new Event.Media.PreRolls();
        if (mediaEntity != null) {
            EventEntity.AttributesEntity.LogoEntity logosEntity = mediaEntity.getLogos();
            if (logosEntity != null) {
                EventEntity.AttributesEntity.LogoData cutClip = logosEntity.getCutClip();
                if (cutClip != null) {
                    if (cutClip.getUrls() != null) {
                        logos.setCutClip(processLogo(cutClip));
                    }
                }
                EventEntity.AttributesEntity.LogoData vod = logosEntity.getVod();
                if (vod != null) {
                    if (vod.getUrls() != null) {
                        // As in fromServerApi, the VOD logo URL also serves as the download logo.
                        String link = processLogo(vod);
                        logos.setVod(link);
                        logos.setDownload(link);
                    }
                }
                EventEntity.AttributesEntity.LogoData live = logosEntity.getLive();
                if (live != null) {
                    if (live.getUrls() != null) {
                        logos.setLive(processLogo(live));
                    }
                }
            }
            EventEntity.AttributesEntity.MediaEntity.PreRollsEntity preRollsEntity = mediaEntity.getPreRolls();
            if (preRollsEntity != null) {
                EventEntity.AttributesEntity.MediaEntity.CutClip cutClip = preRollsEntity.getCutClip();
                if (cutClip != null) {
                    preRolls.setCutClip(cutClip.getLink());
                }
                EventEntity.AttributesEntity.MediaEntity.Live live = preRollsEntity.getLive();
                if (live != null) {
                    preRolls.setLive(live.getLink());
                }
                EventEntity.AttributesEntity.MediaEntity.Download download = preRollsEntity.getDownload();
                if (download != null) {
                    preRolls.setDownload(download.getLink());
                }
                EventEntity.AttributesEntity.MediaEntity.Vod vod = preRollsEntity.getVod();
                if (vod != null) {
                    preRolls.setVod(vod.getLink());
                }
            }
        }
        media.setLogos(logos);
        media.setPreRolls(preRolls);
        return media;
    }


    // prefers the Android-specific logo, falls back to the original one
    private static String processLogo(EventEntity.AttributesEntity.LogoData cutClip) {
        String link;
        // Callers have already checked that getUrls() is non-null. When there is no Android entry,
        // the fallback needs getOriginal() to be present. The parameter is named cutClip, but VOD
        // and live logos pass through here too.
        EventEntity.AttributesEntity.LogoParameters logoParameters = cutClip.getUrls().getAndroid();
        if (logoParameters != null) {
            link = logoParameters.getUrl();
        } else {
            link = cutClip.getUrls().getOriginal().getUrl();
        }
        return link;
    }
}

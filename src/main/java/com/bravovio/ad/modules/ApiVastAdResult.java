/*
 * Maps an XML ad response onto plain fields. Each annotation gives a path of '#'-separated element
 * names leading from the root to an element, or to the element that holds an attribute. Top-level
 * fields read the ad id, a root error, and the in-line impressions, creatives and extension
 * values. Creative, MediaFile and TrackingEvent describe nested nodes that can repeat.
 */
package com.bravovio.ad.modules;

import com.bravovio.xml.annotation.XmlAttribute;
import com.bravovio.xml.annotation.XmlClass;
import com.bravovio.xml.annotation.XmlElement;

@XmlClass
public class ApiVastAdResult {

    @XmlClass
    public static class Creative {
        @XmlElement(path = "Linear#Duration")
        public String duration;

        @XmlElement(path = "Linear#TrackingEvents#Tracking")
        public TrackingEvent[] trackingEvents;

        @XmlElement(path = "Linear#VideoClicks#ClickThrough")
        public String clickThrough;

        @XmlElement(path = "Linear#VideoClicks#ClickTracking")
        public String[] clickTrackings;

        @XmlElement(path = "Linear#MediaFiles#MediaFile")
        public MediaFile[] mediaFiles;
    }

    @XmlClass
    public static class MediaFile {
        @XmlAttribute(path = "width")
        public int width;
        @XmlAttribute(path = "height")
        public int height;
        @XmlAttribute(path = "bitrate")
        public int bitrate;
        @XmlAttribute(path = "type")
        public String type;
        @XmlElement
        public String url;
    }

    @XmlClass
    public static class TrackingEvent {
        @XmlAttribute(path = "event")
        public String event;
        @XmlElement
        public String url;
    }

    @XmlAttribute(path = "Ad#id")
    public String adId;

    @XmlElement(path = "Error")
    public String error;

    @XmlElement(path = "Ad#InLine#Error")
    public String[] errors;

    @XmlElement(path = "Ad#InLine#Impression")
    public String[] impressions;

    /**
     * Each Creative is read relative to its own Creative element, so its Linear paths start there
     * rather than at the root.
     */
    @XmlElement(path = "Ad#InLine#Creatives#Creative")
    public Creative[] creatives;

    @XmlElement(path = "Ad#InLine#Extensions#Extension#NoAdImpression")
    public String noAdImpression;

    @XmlElement(path = "Ad#InLine#Extensions#Extension#SkipBeacon")
    public String skipBeacon;

    @XmlElement(path = "Ad#InLine#Extensions#Extension#SkipInterval")
    public int skipInterval;

    @XmlElement(path = "Ad#InLine#Extensions#Extension#ForceSkipInterval")
    public int forceSkipInterval;
}

/*
 * Nested read-only model of a live video stream payload. A RealTime part holds a room id, a path
 * and a namespace. A StreamInfo part holds playable URLs in plain and secure variants, broadcast
 * and event ids, a live flag and a list of quality entries. A generation time string sits at the
 * top level. The inner classes are non-static and have no setters, so each belongs to an enclosing
 * instance and is filled only by code that writes private fields directly.
 */
package org.belsarix.nilefm.Models;

import java.util.ArrayList;

public class VideoStreamResponse {
    /**
     * Non-static inner class: outside code can create one only through an enclosing
     * VideoStreamResponse instance.
     */
    public class RealTime {
        private long roomId;
        private String path;
        private String namespace;

        public String getPath() {
            return path;
        }

        public String getNamespace() {
            return namespace;
        }

        public long getRoomId() {
            return roomId;
        }
    }

    public class StreamInfo {
        /**
         * The ids are longs and default to 0 when absent, so a zero can't be told apart from a
         * missing value.
         */
        private long live_video_post_id;
        private String m3u8_url;
        private String secure_m3u8_url;
        private long broadcast_id;
        private String play_url;
        private String secure_play_url;
        private String rtsp_url;
        private String thumbnail_url;
        private String broadcast_created_at;
        private String stream_title;
        /**
         * Its element type Qualities is private to StreamInfo, so outside code can hold the list
         * but cannot name the element type to call its getters.
         */
        private ArrayList<Qualities> qualities;
        private long active_stream;
        private long event_id;
        private boolean is_live;

        public String getSecure_play_url() {
            return secure_play_url;
        }

        public String getM3u8_url() {
            return m3u8_url;
        }

        public String getBroadcast_created_at() {
            return broadcast_created_at;
        }

        public String getRtsp_url() {
            return rtsp_url;
        }

        public String getSecure_m3u8_url() {
            return secure_m3u8_url;
        }

        public String getPlay_url() {
            return play_url;
        }

        public String getThumbnail_url() {
            return thumbnail_url;
        }

        public String getStream_title() {
            return stream_title;
        }

        public long getBroadcast_id() {
            return broadcast_id;
        }

        public long getActive_stream() {
            return active_stream;
        }

        public long getLive_video_post_id() {
            return live_video_post_id;
        }

        public long getEvent_id() {
            return event_id;
        }

        /**
         * Returns the primitive is_live field, which defaults to false.
         */
        public boolean is_live() {
            return is_live;
        }

        public ArrayList<Qualities> getQualities() {
            return qualities;
        }


        /**
         * Private, so only code inside StreamInfo can name this type; height, width, bitrate and
         * angle are plain ints that default to zero.
         */
        private class Qualities {
            private int height;
            private int angle;
            private int bitrate;
            private int width;
            private String info;

            public int getHeight() {
                return height;
            }

            public int getAngle() {
                return angle;
            }

            public int getBitrate() {
                return bitrate;
            }

            public int getWidth() {
                return width;
            }

            public String getInfo() {
                return info;
            }
        }
    }
    private RealTime real_time;
    /**
     * Named in camel case while its siblings use underscores, so any name-based mapping has to
     * match this exact spelling.
     */
    private StreamInfo streamInfo;
    /**
     * Kept as a raw string, with no date parsing in this class.
     */
    private String generated_at;

    public RealTime getReal_time() {
        return real_time;
    }

    public StreamInfo getStreamInfo() {
        return streamInfo;
    }

    public String getGenerated_at() {
        return generated_at;
    }
}

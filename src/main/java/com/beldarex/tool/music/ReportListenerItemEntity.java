/*
 * Data holder for one play record: user, song, song list and city identifiers plus play counters,
 * flags and source codes. Every field is public and each has a plain getter and setter that reads
 * or writes it unchanged, with no checks, so assigning the field directly and calling the setter
 * have the same effect.
 */
package com.beldarex.tool.music;

/**
 * 上报听音乐播放信息
 */

public class ReportListenerItemEntity {

    /**
     * String fields stay null until set; timestamp and bitrate are strings too, so whoever fills
     * them must convert numbers to text.
     */
    public  String user_id;
    public  String song_id;
    public  String timestamp;
    public  String bitrate;
    /**
     * The int fields default to 0, so an unset flag or counter reads the same as an explicit 0.
     */
    public int is_online;
    public int device_type;
    public String song_list_id;
    public int song_from;
    /**
     * No relation between duration_of_play and song_duration is enforced; a play value larger than
     * the song value is accepted.
     */
    public int duration_of_play;
    public int song_duration;
    public int play_count;
    public String entrance;
    public int is_share;
    public String city_code;
    public int from_source;//进入来源
    public int function_type;//播放方式

    /**
     * from_source and song_from are separate fields with separate accessors, so setting one leaves
     * the other untouched.
     */
    public int getFrom_source() {
        return from_source;
    }

    public void setFrom_source(int from_source) {
        this.from_source = from_source;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getSong_id() {
        return song_id;
    }

    public void setSong_id(String song_id) {
        this.song_id = song_id;
    }

    public String getSong_list_id() {
        return song_list_id;
    }

    public void setSong_list_id(String song_list_id) {
        this.song_list_id = song_list_id;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getBitrate() {
        return bitrate;
    }

    public void setBitrate(String bitrate) {
        this.bitrate = bitrate;
    }

    public int getIs_online() {
        return is_online;
    }

    public void setIs_online(int is_online) {
        this.is_online = is_online;
    }

    public int getDevice_type() {
        return device_type;
    }

    public void setDevice_type(int device_type) {
        this.device_type = device_type;
    }

    public int getDuration_of_play() {
        return duration_of_play;
    }

    public void setDuration_of_play(int duration_of_play) {
        this.duration_of_play = duration_of_play;
    }

    public int getSong_duration() {
        return song_duration;
    }

    public void setSong_duration(int song_duration) {
        this.song_duration = song_duration;
    }

    public int getPlay_count() {
        return play_count;
    }

    public void setPlay_count(int play_count) {
        this.play_count = play_count;
    }

    public String getEntrance() {
        return entrance;
    }

    public void setEntrance(String entrance) {
        this.entrance = entrance;
    }

    public int getIs_share() {
        return is_share;
    }

    public void setIs_share(int is_share) {
        this.is_share = is_share;
    }

    public String getCity_code() {
        return city_code;
    }

    public void setCity_code(String city_code) {
        this.city_code = city_code;
    }

    public int getSong_from() {
        return song_from;
    }

    public void setSong_from(int song_from) {
        this.song_from = song_from;
    }

    public int getFunction_type() {
        return function_type;
    }

    public void setFunction_type(int function_type) {
        this.function_type = function_type;
    }
}

/*
 * Models a theme catalogue response as a tree of nested beans: ThemePkg wraps one DataBean, which
 * holds two counts and a list of theme packages; each package holds themes, and each theme holds a
 * poster plus app entries that carry pictures and a MulPara options object. Every class implements
 * Parcelable, for moving the tree between Android components, and Serializable, and the Gson
 * annotations drive JSON mapping. Each Parcel constructor reads values in exactly the order its
 * writeToParcel writes them, and nested objects and lists are handed to the child's CREATOR, so
 * one parcel round trip walks the whole tree from the top down. Apart from lock-code tests on
 * themes and a lazy default for MulPara, the classes only hold state behind getters and setters.
 */
package com.sysalor.quickart.ui.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Theme package
 */
public class ThemePkg implements Parcelable, Serializable {
    /**
     * The only state of the wrapper; it may be null, and writeParcelable and readParcelable carry
     * a null through a parcel unchanged.
     */
    private DataBean data;

    /**
     * Leaves data null until Gson or a caller fills it through setData.
     */
    public ThemePkg() {
    }

    /**
     * Called only from CREATOR; DataBean's class loader is passed so the framework can resolve
     * DataBean.CREATOR from the class name that writeParcelable recorded.
     */
    public ThemePkg(Parcel in) {
        this.data = in.readParcelable(DataBean.class.getClassLoader());
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Stores the given bean itself, not a copy, so later changes to that bean show through
     * getData.
     */
    public void setData(DataBean data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        // Zero tells the framework that no file descriptors are written into the parcel by this
        // object or its children.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the nested bean's class name before its contents, which is what
        // lets the constructor above rebuild it with readParcelable; the flags are passed down
        // unchanged.
        dest.writeParcelable(this.data, flags);
    }

    /**
     * Android looks up this public static field by the exact name CREATOR when unparceling;
     * without it a ThemePkg could not be read back out of an Intent or Bundle.
     */
    public static final Creator<ThemePkg> CREATOR = new Creator<ThemePkg>() {
        @Override
        public ThemePkg createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, which recurses into DataBean.CREATOR and from
            // there down the whole tree.
            return new ThemePkg(in);
        }

        @Override
        public ThemePkg[] newArray(int size) {
            // Only allocates an array of nulls of the requested size, used when a parcel holds an
            // array of these objects.
            return new ThemePkg[size];
        }
    };

    /**
     * Holds the total and received counts next to the package list; nothing here checks them
     * against each other or against the list length, so totalSize 50, size 20 and a list of 20
     * entries are simply stored as given.
     */
    public static class DataBean implements Parcelable, Serializable {
        /** Total number of themes*/
        @Expose
        private int totalSize;
        /** The number of themes already received*/
        @Expose
        private int size;
        /** Details of the theme*/
        @Expose
        private List<ThemePackageListBean> themePackageList;

        public DataBean() {
        }

        /**
         * Reads the two ints before the list, the same order writeToParcel uses; since both counts
         * are ints, reading them in the other order would not fail but would quietly swap
         * totalSize and size.
         */
        public DataBean(Parcel in) {
            this.totalSize = in.readInt();
            this.size = in.readInt();
            // createTypedArrayList builds a new ArrayList by calling ThemePackageListBean.CREATOR
            // once per element, and returns null when a null list was written.
            this.themePackageList = in.createTypedArrayList(ThemePackageListBean.CREATOR);
        }

        public int getSize() {
            return size;
        }

        public List<ThemePackageListBean> getThemePackageList() {
            // Returns the live list held by this bean, so adding to or removing from it changes
            // the bean.
            return themePackageList;
        }

        /**
         * Plain stored value; it is not derived from the list size.
         */
        public int getTotalSize() {
            return totalSize;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public void setThemePackageList(List<ThemePackageListBean> themePackageList) {
            this.themePackageList = themePackageList;
        }

        public void setTotalSize(int totalSize) {
            this.totalSize = totalSize;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Must stay in step with the Parcel constructor: totalSize, then size, then the list.
            dest.writeInt(this.totalSize);
            dest.writeInt(this.size);
            // writeTypedList stores the length and then each element without its class name, so
            // the reader must name the element type itself, which it does by passing
            // ThemePackageListBean.CREATOR.
            dest.writeTypedList(this.themePackageList);
        }

        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                // Same pattern as the outer creator: an array of nulls of the given size.
                return new DataBean[size];
            }
        };

        /**
         * One theme package; it is Parcelable, Cloneable and Serializable, like its
         * container.
         */
        public static class ThemePackageListBean implements Parcelable, Cloneable, Serializable {
            /**
             * Advertising theme classification
             */
            public static final int AD = 1;
            /**
             * The theme of the classification of the Word Art
             */
            public static final int ONE = 6;
            /**
             * Two of the current design theme classification
             */
            public static final int TWO = 4;
            /**
             * Current design three theme classification
             */
            public static final int THREE = 5;
            /**
             * Current design of the font category
             */
            public static final int FONT = 8;
            /**
             * web view
             */
            public static final int WEB_AD = 17;
            /** Theme ID*/
            @Expose
            private String themePackageId;
            /**1: Advertising theme
             * 6: single
             * 4: two
             * 5: three
             * 8: font scene*/
            @Expose
            private int themePackageType;
            /** Title*/
            @Expose
            private String themePackageTitle;
            /** Packet Description*/
            @Expose
            private String themePackageDescription;
            /** Package style*/
            @Expose
            private int themePackageStyle;
            /** Main picture and banner picture addresses, separated by ";"*/
            @Expose
            private String themePackageMainPic;
            /** Theme list information */
            @Expose
            private List<ThemeListBean> themeList;

            /**
             * Leaves every field at its Java default; themePackageType stays 0, which matches none
             * of the category constants declared above.
             */
            public ThemePackageListBean() {
            }

            /**
             * A Parcel carries no field names, so strings and ints are read in exactly the
             * interleaved order writeToParcel writes them: id, type, title, description, style,
             * main picture, then the theme list.
             */
            public ThemePackageListBean(Parcel in) {
                this.themePackageId = in.readString();
                this.themePackageType = in.readInt();
                this.themePackageTitle = in.readString();
                this.themePackageDescription = in.readString();
                this.themePackageStyle = in.readInt();
                this.themePackageMainPic = in.readString();
                // Each nested theme is rebuilt through ThemeListBean.CREATOR, which in turn
                // reaches the poster and app entries of that theme.
                this.themeList = in.createTypedArrayList(ThemeListBean.CREATOR);
            }

            public List<ThemeListBean> getThemeList() {
                // Returns the live list, not a copy; may be null when the bean was built with the
                // no-argument constructor or a null list was parceled.
                return themeList;
            }

            public String getThemePackageDescription() {
                return themePackageDescription;
            }

            public String getThemePackageId() {
                return themePackageId;
            }

            /**
             * Returns the raw string as stored, with any ";"-separated parts still joined; nothing
             * in this class splits it.
             */
            public String getThemePackageMainPic() {
                return themePackageMainPic;
            }

            public int getThemePackageStyle() {
                return themePackageStyle;
            }

            public String getThemePackageTitle() {
                return themePackageTitle;
            }

            /**
             * Returns the stored int as is; compare it with the AD, ONE, TWO, THREE, FONT and
             * WEB_AD constants, for example a value of 17 equals WEB_AD. Values matching none of
             * them are stored and returned without any check.
             */
            public int getThemePackageType() {
                return themePackageType;
            }

            public void setThemeList(List<ThemeListBean> themeList) {
                this.themeList = themeList;
            }

            public void setThemePackageDescription(String themePackageDescription) {
                this.themePackageDescription = themePackageDescription;
            }

            public void setThemePackageId(String themePackageId) {
                this.themePackageId = themePackageId;
            }

            public void setThemePackageMainPic(String themePackageMainPic) {
                this.themePackageMainPic = themePackageMainPic;
            }

            public void setThemePackageStyle(int themePackageStyle) {
                this.themePackageStyle = themePackageStyle;
            }

            public void setThemePackageTitle(String themePackageTitle) {
                this.themePackageTitle = themePackageTitle;
            }

            public void setThemePackageType(int themePackageType) {
                this.themePackageType = themePackageType;
            }

            @Override
            public Object clone() throws CloneNotSupportedException {
                return super.clone();
            }

            @Override
            public int describeContents() {
                // No file descriptors are written by this object or by the themes it holds.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Keep this order identical to the Parcel constructor; inserting a field means
                // adding the matching read at the same position there.
                dest.writeString(this.themePackageId);
                dest.writeInt(this.themePackageType);
                dest.writeString(this.themePackageTitle);
                dest.writeString(this.themePackageDescription);
                dest.writeInt(this.themePackageStyle);
                dest.writeString(this.themePackageMainPic);
                // Written as a typed list without class names, read back with
                // ThemeListBean.CREATOR.
                dest.writeTypedList(this.themeList);
            }

            /**
             * Used both by the framework and by DataBean's createTypedArrayList for each package
             * in the list.
             */
            public static final Creator<ThemePackageListBean> CREATOR = new Creator<ThemePackageListBean>() {
                @Override
                public ThemePackageListBean createFromParcel(Parcel in) {
                    return new ThemePackageListBean(in);
                }

                @Override
                public ThemePackageListBean[] newArray(int size) {
                    return new ThemePackageListBean[size];
                }
            };

            public static class ThemeListBean implements Parcelable, Serializable {
                /** Theme group ID */
                @Expose
                private String themeId;
                /** Theme pictures: main picture, thumbnail, banner and effect pictures, separated by ";"*/
                @Expose
                private String themeImage;
                /** Large figure*/
                @Expose
                private String themeImage2 = "";
                /** theme name*/
                @Expose
                private String themeTitle;
                /** Display style of the theme*/
                @Expose
                private int themeShowType;
                /** Theme Description*/
                @Expose
                private String themeDescription;
                @Expose
                private String themeDescription2;
                @Expose
                private String themeDescription3;
                @Expose
                private String themeDescription4;
                /** Theme web address*/
                @Expose
                private String themeWebLink;
                /** Advertising Posters*/
                @Expose
                private ThemeNewPosterBean themeNewPoster;
                /** 0: no lock
                 * 1: vip lock
                 * 2: share lock
                 * 3: High Clear Lock
                 * 4: Vip + HD locked*/
                @Expose
                private int themeAdLock;
                /** App information under the theme*/
                @Expose
                private List<AppListBean> appList;
                /**
                 * Number of downloads of resources under this theme
                 */
                private int downnum;
                /**
                 * Unfavorite
                 */
                private int cancelfavor;
                /**
                 * Thumbs up
                 */
                private int favor;
                /** is exists in local list */
                private boolean isExists = false;

                /**
                 * A theme-level copy of a package description, set through its setter rather than
                 * from JSON when Gson keeps only exposed fields; it is the last value in this
                 * class's parcel form.
                 */
                private String themePackageDescription;

                private String expirationDate;


                /**
                 * All strings start null except themeImage2, whose field initializer gives an
                 * empty string; the ints start at 0, so all three lock predicates return false.
                 */
                public ThemeListBean() {
                }

                /**
                 * Fourteen values are read in the same order writeToParcel writes them; strings
                 * and ints carry no names in a parcel, so a mismatch would shift every later value
                 * into the wrong field.
                 */
                public ThemeListBean(Parcel in) {
                    this.themeId = in.readString();
                    this.themeImage = in.readString();
                    this.themeImage2 = in.readString();
                    this.themeTitle = in.readString();
                    this.themeShowType = in.readInt();
                    this.themeDescription = in.readString();
                    this.themeWebLink = in.readString();
                    // The poster is read with its own class loader so its CREATOR can be found
                    // from the recorded class name; a null poster written by writeParcelable comes
                    // back null.
                    this.themeNewPoster = in.readParcelable(ThemeNewPosterBean.class.getClassLoader());
                    this.themeAdLock = in.readInt();
                    this.downnum = in.readInt();
                    this.cancelfavor = in.readInt();
                    this.favor = in.readInt();
                    // The app list follows the three counters and comes before
                    // themePackageDescription; elements are rebuilt with AppListBean.CREATOR.
                    this.appList = in.createTypedArrayList(AppListBean.CREATOR);
                    this.themePackageDescription = in.readString();
                }

                public List<AppListBean> getAppList() {
                    return appList;
                }

                public int getCancelfavor() {
                    return cancelfavor;
                }

                public int getDownnum() {
                    return downnum;
                }

                public int getFavor() {
                    return favor;
                }

                public boolean isExists() {
                    // Plain flag with no @Expose and a false default; this class only stores it.
                    return isExists;
                }

                public int getThemeAdLock() {
                    return themeAdLock;
                }

                public String getThemeDescription() {
                    return themeDescription;
                }

                public String getThemeDescription2() {
                    return themeDescription2;
                }

                public String getThemeDescription3() {
                    return themeDescription3;
                }

                public String getThemeDescription4() {
                    return themeDescription4;
                }

                public String getThemeId() {
                    return themeId;
                }

                public String getThemeImage() {
                    return themeImage;
                }

                public String getThemeImage2() {
                    return themeImage2;
                }

                public ThemeNewPosterBean getThemeNewPoster() {
                    // May be null after JSON parsing when the poster object is absent, and after a
                    // parcel round trip of a null poster.
                    return themeNewPoster;
                }

                public String getThemePackageDescription() {
                    return themePackageDescription;
                }

                public int getThemeShowType() {
                    return themeShowType;
                }

                public String getThemeTitle() {
                    return themeTitle;
                }

                public String getThemeWebLink() {
                    return themeWebLink;
                }

                public void setAppList(List<AppListBean> appList) {
                    this.appList = appList;
                }

                public void setCancelfavor(int cancelfavor) {
                    this.cancelfavor = cancelfavor;
                }

                public void setDownnum(int downnum) {
                    this.downnum = downnum;
                }

                public void setExists(boolean exists) {
                    isExists = exists;
                }

                public void setFavor(int favor) {
                    this.favor = favor;
                }

                public void setThemeAdLock(int themeAdLock) {
                    this.themeAdLock = themeAdLock;
                }

                public void setThemeDescription(String themeDescription) {
                    this.themeDescription = themeDescription;
                }

                public void setThemeDescription2(String themeDescription2) {
                    this.themeDescription2 = themeDescription2;
                }

                public void setThemeDescription3(String themeDescription3) {
                    this.themeDescription3 = themeDescription3;
                }

                public void setThemeDescription4(String themeDescription4) {
                    this.themeDescription4 = themeDescription4;
                }

                public void setThemeId(String themeId) {
                    this.themeId = themeId;
                }

                public void setThemeImage(String themeImage) {
                    this.themeImage = themeImage;
                }

                public void setThemeImage2(String themeImage2) {
                    this.themeImage2 = themeImage2;
                }

                public void setThemeNewPoster(ThemeNewPosterBean themeNewPoster) {
                    this.themeNewPoster = themeNewPoster;
                }

                public void setThemePackageDescription(String themePackageDescription) {
                    this.themePackageDescription = themePackageDescription;
                }

                public void setThemeShowType(int themeShowType) {
                    this.themeShowType = themeShowType;
                }

                public void setThemeTitle(String themeTitle) {
                    this.themeTitle = themeTitle;
                }

                public void setThemeWebLink(String themeWebLink) {
                    this.themeWebLink = themeWebLink;
                }

                public String getExpirationDate() {
                    return expirationDate;
                }

                public void setExpirationDate(String expirationDate) {
                    this.expirationDate = expirationDate;
                }

                /**
                 * True for lock codes 8 and 9. For example themeAdLock 9 also makes isVipMaterial
                 * true, while 8 makes only this method true.
                 */
                public boolean is3dBackground() {
                    return themeAdLock == 8 || themeAdLock == 9;
                }

                /**
                 * True for lock codes 3 and 4. With 4 isVipMaterial is also true; with 3 this is
                 * the only predicate that holds.
                 */
                public boolean isHDBackground() {
                    return themeAdLock == 3 || themeAdLock == 4;
                }

                /**
                 * True for lock codes 1, 4 and 9, so it overlaps isHDBackground on 4 and
                 * is3dBackground on 9; codes 0 and 2 make all three predicates false.
                 */
                public boolean isVipMaterial() {
                    return themeAdLock == 9 || themeAdLock == 4 || themeAdLock == 1;
                }

                @Override
                public int describeContents() {
                    // No file descriptors are written by this object, its poster or its app
                    // entries.
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    // Order must match the Parcel constructor: themeId, themeImage, themeImage2,
                    // themeTitle, themeShowType, themeDescription, themeWebLink, poster,
                    // themeAdLock, the three counters, appList, themePackageDescription.
                    dest.writeString(this.themeId);
                    dest.writeString(this.themeImage);
                    dest.writeString(this.themeImage2);
                    dest.writeString(this.themeTitle);
                    dest.writeInt(this.themeShowType);
                    dest.writeString(this.themeDescription);
                    dest.writeString(this.themeWebLink);
                    // writeParcelable also records the class name, which the constructor needs for
                    // readParcelable, and it accepts a null poster.
                    dest.writeParcelable(this.themeNewPoster, flags);
                    dest.writeInt(this.themeAdLock);
                    dest.writeInt(this.downnum);
                    dest.writeInt(this.cancelfavor);
                    dest.writeInt(this.favor);
                    // Each app entry writes its whole parcel form here, including any Bitmap it
                    // holds.
                    dest.writeTypedList(this.appList);
                    dest.writeString(this.themePackageDescription);
                }

                /**
                 * Used by the framework and by ThemePackageListBean's createTypedArrayList for
                 * each theme.
                 */
                public static final Creator<ThemeListBean> CREATOR = new Creator<ThemeListBean>() {
                    @Override
                    public ThemeListBean createFromParcel(Parcel in) {
                        return new ThemeListBean(in);
                    }

                    @Override
                    public ThemeListBean[] newArray(int size) {
                        return new ThemeListBean[size];
                    }
                };

                /** Theme Advertisements*/
                public static class ThemeNewPosterBean implements Parcelable, Serializable {
                    /** Advertising pictures and advertising H5 using ";" Separated, advertising pictures priority*/
                    @Expose
                    private String themeNewPosterUrl;
                    /** Advertising Picture High*/
                    @Expose
                    private int themeNewPosterHeight;
                    /** Advertising Picture Width*/
                    @Expose
                    private int themeNewPosterWidth;

                    /**
                     * Leaves the URL null and both dimensions 0.
                     */
                    public ThemeNewPosterBean() {
                    }

                    /**
                     * Height is read before width, the same order writeToParcel uses; since both
                     * are ints, swapping one side would silently transpose the poster's
                     * dimensions.
                     */
                    public ThemeNewPosterBean(Parcel in) {
                        this.themeNewPosterUrl = in.readString();
                        this.themeNewPosterHeight = in.readInt();
                        this.themeNewPosterWidth = in.readInt();
                    }

                    public int getThemeNewPosterHeight() {
                        return themeNewPosterHeight;
                    }

                    public String getThemeNewPosterUrl() {
                        // Returned exactly as stored; any ";"-joined parts are not split here.
                        return themeNewPosterUrl;
                    }

                    public int getThemeNewPosterWidth() {
                        return themeNewPosterWidth;
                    }

                    public void setThemeNewPosterHeight(int themeNewPosterHeight) {
                        this.themeNewPosterHeight = themeNewPosterHeight;
                    }

                    public void setThemeNewPosterUrl(String themeNewPosterUrl) {
                        this.themeNewPosterUrl = themeNewPosterUrl;
                    }

                    public void setThemeNewPosterWidth(int themeNewPosterWidth) {
                        this.themeNewPosterWidth = themeNewPosterWidth;
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {
                        // Order must stay url, height, width to match the Parcel constructor.
                        dest.writeString(this.themeNewPosterUrl);
                        dest.writeInt(this.themeNewPosterHeight);
                        dest.writeInt(this.themeNewPosterWidth);
                    }

                    /**
                     * Found through the class name that ThemeListBean's writeParcelable records
                     * for the poster.
                     */
                    public static final Creator<ThemeNewPosterBean> CREATOR = new Creator<ThemeNewPosterBean>() {
                        @Override
                        public ThemeNewPosterBean createFromParcel(Parcel in) {
                            return new ThemeNewPosterBean(in);
                        }

                        @Override
                        public ThemeNewPosterBean[] newArray(int size) {
                            return new ThemeNewPosterBean[size];
                        }
                    };
                }

                /** Activation information for apply*/
                public static class AppListBean implements Parcelable, Serializable {
                    /** theme ID*/
                    @Expose
                    private String id;
                    @Expose
                    @SerializedName(value = "categoryId", alternate = {"categoryid"})
                    private int categoryId;
                    /**
                     * Either key spelling is accepted when parsing; the odd name is kept as it
                     * stands in the JSON.
                     */
                    @Expose
                    @SerializedName(value = "suolueIcon", alternate = {"suolueicon"})
                    private String suolueIcon;
                    /** Ornamented logo address, thumbnail prioritization*/
                    @Expose
                    @SerializedName(value = "showIcon", alternate = {"showicon"})
                    private String showIcon;
                    /**
                     * Accepts both the camel-case key and the snake-case "resources_url" when
                     * reading JSON.
                     */
                    @Expose
                    @SerializedName(value = "resourcesUrl", alternate = {"resources_url"})
                    private String resourcesUrl;
                    /** Module style used to load the resources*/
                    @Expose
                    @SerializedName(value = "showType", alternate = {"showtype"})
                    private int showType;
                    /** Source path Logo address*/
                    @Expose
                    private String sourceIcon;
                    /** Preview image url*/
                    @Expose
                    private String banner;
                    /** Activating App name displayed*/
                    @Expose
                    private String name;
                    /** Resource Lock 0: Resource Unlock 1: Resource Lock*/
                    @Expose
                    private int adLock;
                    /** font color*/
                    @Expose
                    private String color;
                    /** thumbnail address*/
                    private String thumbnailIcon;
                    /** theme ID*/
                    private String themeId;
                    /**Theme title*/
                    private String themeTitle;
                    /**
                     * Accepts "picList" or "piclist" in JSON; in the parcel form it is written
                     * just before mulPara and rebuilt with PicListBean.CREATOR.
                     */
                    @Expose
                    @SerializedName(value = "picList", alternate = {"piclist"})
                    private List<PicListBean> picList;
                    /**
                     * Not exposed to JSON; when it is null, getMulPara creates and stores a
                     * default instance.
                     */
                    private MulPara mulPara;
                    /** Render path*/
                    private String config;
                    /** render brightness*/
                    private float intensity;
                    /** render progress*/
                    private float progress;
                    /** 0 - on the web
					  1 - local material
					  2 - Cropped photos*/
                    private int materialSourceType;
                    /** Used to cut out the original image objects*/
                    private transient Bitmap originBitmap;
                    private String themeDesc;
                    /**
                     * Not exposed to JSON; in a parcel it travels as a single byte.
                     */
                    private boolean isSelected;

                    /**
                     * This is the only constructor declared, so other code cannot call new
                     * AppListBean(); Gson can still create instances without running a
                     * constructor. Twenty-three values are read in the same order writeToParcel
                     * writes them.
                     */
                    public AppListBean(Parcel in) {
                        id = in.readString();
                        categoryId = in.readInt();
                        suolueIcon = in.readString();
                        showIcon = in.readString();
                        resourcesUrl = in.readString();
                        showType = in.readInt();
                        sourceIcon = in.readString();
                        banner = in.readString();
                        name = in.readString();
                        adLock = in.readInt();
                        color = in.readString();
                        thumbnailIcon = in.readString();
                        themeId = in.readString();
                        themeTitle = in.readString();
                        themeDesc = in.readString();
                        // Any nonzero byte reads as true; writeToParcel writes 1 for true and 0
                        // for false.
                        isSelected = in.readByte() != 0;
                        // The field is transient, so Java serialization drops it and a
                        // deserialized copy holds null, but the parcel form carries the Bitmap
                        // itself; a null bitmap comes back null.
                        originBitmap = in.readParcelable(Bitmap.class.getClassLoader());
                        config = in.readString();
                        intensity = in.readFloat();
                        progress = in.readFloat();
                        materialSourceType = in.readInt();
                        // The picture list comes after the three render values and
                        // materialSourceType, matching the write order.
                        picList = in.createTypedArrayList(PicListBean.CREATOR);
                        // Read last; a null written here comes back null, and getMulPara then
                        // supplies the default.
                        mulPara = in.readParcelable(MulPara.class.getClassLoader());
                    }

                    public int getAdLock() {
                        return adLock;
                    }

                    public String getBanner() {
                        return banner;
                    }

                    public int getCategoryId() {
                        return categoryId;
                    }

                    public String getColor() {
                        return color;
                    }

                    public String getConfig() {
                        return config;
                    }

                    public String getId() {
                        return id;
                    }

                    public float getIntensity() {
                        return intensity;
                    }

                    public int getMaterialSourceType() {
                        return materialSourceType;
                    }

                    public MulPara getMulPara() {
                        // Creates the default only once and stores it, so every later call returns
                        // the same object and changes made through it stick; for example
                        // getMulPara().setNoWatermark(true) is still visible on the next
                        // getMulPara() call. The default is FusionParameter "2" and new_pic false.
                        if (mulPara == null) {
                            mulPara = new MulPara("2",false);
                        }
                        return mulPara;
                    }

                    public String getName() {
                        return name;
                    }

                    public Bitmap getOriginBitmap() {
                        // May be null, and after Java deserialization it always is, because the
                        // field is transient.
                        return originBitmap;
                    }

                    public List<PicListBean> getPicList() {
                        // Returns the live list, which may be null if the JSON had neither key or
                        // a null list was parceled.
                        return picList;
                    }

                    public float getProgress() {
                        return progress;
                    }

                    public String getResourcesUrl() {
                        return resourcesUrl;
                    }

                    public String getShowIcon() {
                        return showIcon;
                    }

                    public int getShowType() {
                        return showType;
                    }

                    public String getSourceIcon() {
                        return sourceIcon;
                    }

                    public String getSuolueIcon() {
                        return suolueIcon;
                    }

                    public String getThemeDesc() {
                        return themeDesc;
                    }

                    public String getThemeId() {
                        return themeId;
                    }

                    public String getThemeTitle() {
                        return themeTitle;
                    }

                    public String getThumbnailIcon() {
                        return thumbnailIcon;
                    }

                    public boolean isSelected() {
                        return isSelected;
                    }

                    public void setAdLock(int adLock) {
                        this.adLock = adLock;
                    }

                    public void setBanner(String banner) {
                        this.banner = banner;
                    }

                    public void setCategoryId(int categoryId) {
                        this.categoryId = categoryId;
                    }

                    public void setColor(String color) {
                        this.color = color;
                    }

                    public void setConfig(String config) {
                        this.config = config;
                    }

                    public void setId(String id) {
                        this.id = id;
                    }

                    public void setIntensity(float intensity) {
                        this.intensity = intensity;
                    }

                    public void setMaterialSourceType(int materialSourceType) {
                        this.materialSourceType = materialSourceType;
                    }

                    public void setMulPara(MulPara mulPara) {
                        this.mulPara = mulPara;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }

                    public void setOriginBitmap(Bitmap originBitmap) {
                        // Stores the given Bitmap without copying it.
                        this.originBitmap = originBitmap;
                    }

                    public void setPicList(List<PicListBean> picList) {
                        this.picList = picList;
                    }

                    public void setProgress(float progress) {
                        this.progress = progress;
                    }

                    public void setResourcesUrl(String resourcesUrl) {
                        this.resourcesUrl = resourcesUrl;
                    }

                    public void setSelected(boolean selected) {
                        isSelected = selected;
                    }

                    public void setShowIcon(String showIcon) {
                        this.showIcon = showIcon;
                    }

                    public void setShowType(int showType) {
                        this.showType = showType;
                    }

                    public void setSourceIcon(String sourceIcon) {
                        this.sourceIcon = sourceIcon;
                    }

                    public void setSuolueIcon(String suolueIcon) {
                        this.suolueIcon = suolueIcon;
                    }

                    public void setThemeDesc(String themeDesc) {
                        this.themeDesc = themeDesc;
                    }

                    public void setThemeId(String themeId) {
                        this.themeId = themeId;
                    }

                    public void setThemeTitle(String themeTitle) {
                        this.themeTitle = themeTitle;
                    }

                    public void setThumbnailIcon(String thumbnailIcon) {
                        this.thumbnailIcon = thumbnailIcon;
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {
                        dest.writeString(this.id);
                        dest.writeInt(this.categoryId);
                        dest.writeString(this.suolueIcon);
                        dest.writeString(this.showIcon);
                        dest.writeString(this.resourcesUrl);
                        dest.writeInt(this.showType);
                        dest.writeString(this.sourceIcon);
                        dest.writeString(this.banner);
                        dest.writeString(this.name);
                        dest.writeInt(this.adLock);
                        dest.writeString(this.color);
                        dest.writeString(this.thumbnailIcon);
                        dest.writeString(this.themeId);
                        dest.writeString(this.themeTitle);
                        dest.writeString(this.themeDesc);
                        // Encodes the flag as 1 or 0, which the constructor turns back into a
                        // boolean by comparing with 0.
                        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
                        // writeParcelable accepts a null bitmap and records the class name for
                        // readParcelable.
                        dest.writeParcelable(this.originBitmap, flags);
                        dest.writeString(this.config);
                        dest.writeFloat(this.intensity);
                        dest.writeFloat(this.progress);
                        dest.writeInt(this.materialSourceType);
                        // Written without class names; the reader supplies PicListBean.CREATOR.
                        dest.writeTypedList(this.picList);
                        // Written last so it is read last; a null written here comes back null.
                        dest.writeParcelable(this.mulPara, flags);
                    }

                    public static final Creator<AppListBean> CREATOR = new Creator<AppListBean>() {
                        @Override
                        public AppListBean createFromParcel(Parcel in) {
                            // Used by the framework and by ThemeListBean's createTypedArrayList
                            // for each app entry.
                            return new AppListBean(in);
                        }

                        @Override
                        public AppListBean[] newArray(int size) {
                            return new AppListBean[size];
                        }
                    };

                    public static class MulPara implements Parcelable, Serializable {
                        /**
                         * Whether the image is recognized according to the original size of all the details.
                         */
                        private boolean new_pic = false;

                        /**
                         * Fused parameters
                         */
                        private String FusionParameter = "2";//Default'2'

                        private String function = "";

                        /**
                         * As a Serializable class, Java serialization keeps this flag and function
                         * along with the other two fields.
                         */
                        private boolean nowatermark = false;

                        /**
                         * Keeps the field initializers: FusionParameter "2" and new_pic false, the
                         * same values getMulPara passes to the two-argument constructor.
                         */
                        public MulPara() {
                        }

                        /**
                         * Sets only the first two fields; function and nowatermark keep their
                         * initializers.
                         */
                        public MulPara(String parameter, boolean new_pic) {
                            this.FusionParameter = parameter;
                            this.new_pic = new_pic;
                        }

                        public String getFunction() {
                            return function;
                        }

                        public void setFunction(String function) {
                            this.function = function;
                        }

                        // Only new_pic and FusionParameter are parceled
                        public MulPara(Parcel in) {
                            // Byte first, then the string, matching writeToParcel; a nonzero byte
                            // reads as true.
                            this.new_pic = in.readByte() != 0;
                            this.FusionParameter = in.readString();
                        }

                        public boolean isNew_pic() {
                            return new_pic;
                        }

                        public void setNew_pic(boolean new_pic) {
                            this.new_pic = new_pic;
                        }

                        public String getFusionParameter() {
                            return FusionParameter;
                        }

                        /**
                         * Any string is accepted, including null, which writeString and readString
                         * carry through a parcel as null.
                         */
                        public void setFusionParameter(String parameter) {
                            this.FusionParameter = parameter;
                        }


                        public boolean isNoWatermark(){
                            // The accessor names use a different case from the field itself, which
                            // matters only to reflection-based tools that match names.
                            return nowatermark;
                        }

                        public void setNoWatermark(boolean nowatermark){
                            this.nowatermark = nowatermark;
                        }

                        @Override
                        public int describeContents() {
                            return 0;
                        }

                        @Override
                        public void writeToParcel(Parcel dest, int flags) {
                            // new_pic is encoded as 1 or 0 and read back by comparing with 0.
                            dest.writeByte(this.new_pic ? (byte) 1 : (byte) 0);
                            dest.writeString(this.FusionParameter);
                        }

                        public static final Creator<MulPara> CREATOR = new Creator<MulPara>() {
                            @Override
                            public MulPara createFromParcel(Parcel in) {
                                // Found by the class name that AppListBean's writeParcelable
                                // records for mulPara.
                                return new MulPara(in);
                            }

                            @Override
                            public MulPara[] newArray(int size) {
                                return new MulPara[size];
                            }
                        };

                    }

                    public static class PicListBean implements Parcelable, Serializable {
                        /** Post index*/
                        private String idName;
                        /** Logo Thumbnail List*/
                        @Expose
                        private String icon;
                        /** Static and dynamic image url*/
                        @Expose
                        private String pic;
                        /** Logo thumbnail width*/
                        @Expose
                        private String iconWidth = "";
                        /** Logo thumbnail high*/
                        @Expose
                        private String iconHeight = "";
                        /** Original width*/
                        @Expose
                        private String picWidth = "";
                        /** Original high*/
                        @Expose
                        private String picHeight = "";
                        /** File size*/
                        @Expose
                        private float fileSize = 0;
                        /** Fill the files identified*/
                        @Expose
                        private String fileId = "";
                        /** Number of liked people*/
                        @Expose
                        private int likeNum = 0;
                        /** Complete the number shown*/
                        @Expose
                        private int completeNum = 0;
                        /** 0: Unlock picture
                         * 1: Vip Lock
                         * 2: Analog sharing lock
                         * 3: Clear Lock
                         * 4: Vip + HD locked*/
                        private int adLock;
                        /** Description of complex templates in the paster*/
                        private String bz;

                        /**
                         * Thirteen values are read in write order; values read here replace the
                         * field initializers, so a null string that was written comes back null
                         * rather than as the initializer's value.
                         */
                        public PicListBean(Parcel in) {
                            idName = in.readString();
                            icon = in.readString();
                            pic = in.readString();
                            iconWidth = in.readString();
                            iconHeight = in.readString();
                            picWidth = in.readString();
                            picHeight = in.readString();
                            // The only float in the parcel form, read between the height and
                            // fileId strings, as writeToParcel writes it.
                            fileSize = in.readFloat();
                            fileId = in.readString();
                            likeNum = in.readInt();
                            completeNum = in.readInt();
                            adLock = in.readInt();
                            bz = in.readString();
                        }

                        /**
                         * The position of CREATOR among the members does not matter; the framework
                         * finds it by name.
                         */
                        public static final Creator<PicListBean> CREATOR = new Creator<PicListBean>() {
                            @Override
                            public PicListBean createFromParcel(Parcel in) {
                                return new PicListBean(in);
                            }

                            @Override
                            public PicListBean[] newArray(int size) {
                                return new PicListBean[size];
                            }
                        };

                        /**
                         * Unlike ThemeListBean, this class has no helper predicates for the lock
                         * code, so callers compare the int directly.
                         */
                        public int getAdLock() {
                            return adLock;
                        }

                        public String getBz() {
                            return bz;
                        }

                        public int getCompleteNum() {
                            return completeNum;
                        }

                        public String getFileId() {
                            return fileId;
                        }

                        public float getFileSize() {
                            return fileSize;
                        }

                        public String getIcon() {
                            return icon;
                        }

                        /**
                         * Returned as a string; any conversion to a number is left to the caller.
                         */
                        public String getIconHeight() {
                            return iconHeight;
                        }

                        public String getIconWidth() {
                            return iconWidth;
                        }

                        public String getIdName() {
                            return idName;
                        }

                        public int getLikeNum() {
                            return likeNum;
                        }

                        public String getPic() {
                            return pic;
                        }

                        public String getPicHeight() {
                            return picHeight;
                        }

                        public String getPicWidth() {
                            return picWidth;
                        }

                        public void setAdLock(int adLock) {
                            this.adLock = adLock;
                        }

                        public void setBz(String bz) {
                            this.bz = bz;
                        }

                        public void setCompleteNum(int completeNum) {
                            this.completeNum = completeNum;
                        }

                        public void setFileId(String fileId) {
                            this.fileId = fileId;
                        }

                        public void setFileSize(float fileSize) {
                            this.fileSize = fileSize;
                        }

                        public void setIcon(String icon) {
                            this.icon = icon;
                        }

                        public void setIconHeight(String iconHeight) {
                            this.iconHeight = iconHeight;
                        }

                        public void setIconWidth(String iconWidth) {
                            this.iconWidth = iconWidth;
                        }

                        public void setIdName(String idName) {
                            this.idName = idName;
                        }

                        public void setLikeNum(int likeNum) {
                            this.likeNum = likeNum;
                        }

                        public void setPic(String pic) {
                            this.pic = pic;
                        }

                        public void setPicHeight(String picHeight) {
                            this.picHeight = picHeight;
                        }

                        public void setPicWidth(String picWidth) {
                            this.picWidth = picWidth;
                        }

                        @Override
                        public int describeContents() {
                            return 0;
                        }

                        /**
                         * Width comes before height for both icon and picture; since all four are
                         * strings, swapping an order on one side would silently transpose the
                         * dimensions.
                         */
                        @Override
                        public void writeToParcel(Parcel dest, int flags) {
                            dest.writeString(this.idName);
                            dest.writeString(this.icon);
                            dest.writeString(this.pic);
                            dest.writeString(this.iconWidth);
                            dest.writeString(this.iconHeight);
                            dest.writeString(this.picWidth);
                            dest.writeString(this.picHeight);
                            dest.writeFloat(this.fileSize);
                            dest.writeString(this.fileId);
                            dest.writeInt(this.likeNum);
                            dest.writeInt(this.completeNum);
                            // adLock and bz close the parcel form, matching the last two reads in
                            // the Parcel constructor.
                            dest.writeInt(this.adLock);
                            dest.writeString(this.bz);
                        }
                    }
                }
            }
        }
    }
}

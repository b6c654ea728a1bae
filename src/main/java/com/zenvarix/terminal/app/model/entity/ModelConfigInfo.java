/*
 * Holds one module's configuration as a tree of plain data objects that Android can pass between
 * components through Parcel. ModelConfigInfo carries its own scalar fields plus lists of
 * ProgramVosBean, InfoNoticesBean and OrganizationEntity, and single RightsTotalInfo,
 * DreamConfigInfo and TerminalCardVo objects. Each ProgramVosBean nests a TemplateDataBean, which
 * holds ItemsBean and RightsProductQuotaBean lists. Every class writes its fields in writeToParcel
 * and reads them back in its Parcel constructor, reached through its static CREATOR, so each pair
 * must agree on field order and type. ItemsBean also serves as a tab entry for the
 * com.flyco.tablayout library through CustomTabEntity.
 */
package com.zenvarix.terminal.app.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.flyco.tablayout.listener.CustomTabEntity;

import java.util.HashMap;
import java.util.List;

/**
 * @描述： 模块配置信息
 */
public class ModelConfigInfo implements Parcelable {

    private String id;
    private int index;
    private String name;
    private String description;
    private String status;
    private String configRole;
    private long startTime;
    private long endTime;
    private String tel;
    /**
     * Public field with no accessor; it is still parcelled, written right after dreamConfig.
     */
    public String masterPhone;
    /**
     * Exposed both directly and through getHavingActivity/setHavingActivity; if never set it stays
     * 0.
     */
    public int havingActivity; // 是否有活动 0-无活动 1-有活动
    /**
     * Parcelled with writeTypedList, so a null list comes back as null rather than empty, and each
     * element is rebuilt by ProgramVosBean.CREATOR.
     */
    private List<ProgramVosBean> programVos;
    private List<InfoNoticesBean> infoNotices;
   /**
    * Has only a getter; within this class it is assigned only by the Parcel constructor, from
    * OrganizationEntity.CREATOR.
    */
   private List<OrganizationEntity> companyConfig;
    /**
     * Written with writeParcelable, which records the class name first, so a null field reads back
     * as null and a non-null one is rebuilt through that class's CREATOR.
     */
    public RightsTotalInfo rightsTotalInfoVo;
    public TerminalCardVo terminalCardVo; // 终端卡片信息
    /**
     * Its Parcel slot sits directly after rightsTotalInfoVo, not next to terminalCardVo.
     */
    public DreamConfigInfo dreamConfig; // 梦想轨迹配置信息

    /**
     * Returns the stored list itself, so changes the caller makes to it show up in this object.
     */
    public List<OrganizationEntity> getCompanyConfig(){
        return companyConfig;
    }

    public TerminalCardVo getTerminalCardVo() {
        return terminalCardVo;
    }

    public void setTerminalCardVo(TerminalCardVo terminalCardVo) {
        this.terminalCardVo = terminalCardVo;
    }

    public int getHavingActivity() {
        return havingActivity;
    }

    public void setHavingActivity(int havingActivity) {
        this.havingActivity = havingActivity;
    }

    private String messageShowTips;
    /**
     * 0 (默认）可以显示，同时会显示不在显示提示
     * 1 ：不可以显示，并且不显示，不在显示提示
     */
    private int messageShowFlag;
    /**
     * The explicit 0 matches the int default, so an object from the no-argument constructor starts
     * with flag 0.
     */
    private int isPilot = 0; // 界面显示标记  是否展示试点显示 0否  1是

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getConfigRole() {
        return configRole;
    }

    public void setConfigRole(String configRole) {
        this.configRole = configRole;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public List<ProgramVosBean> getProgramVos() {
        return programVos;
    }

    public void setProgramVos(List<ProgramVosBean> programVos) {
        this.programVos = programVos;
    }

    public List<InfoNoticesBean> getInfoNotices() {
        return infoNotices;
    }

    public void setInfoNotices(List<InfoNoticesBean> infoNotices) {
        this.infoNotices = infoNotices;
    }

    /**
     * Leaves every field at its Java default (null, 0 or 0L), with isPilot also 0 from its
     * initializer; all three lists stay null until set.
     */
    public ModelConfigInfo() {
    }

    public String getMessageShowTips() {
        return messageShowTips;
    }

    public void setMessageShowTips(String messageShowTips) {
        this.messageShowTips = messageShowTips;
    }

    public int getMessageShowFlag() {
        return messageShowFlag;
    }

    public void setMessageShowFlag(int messageShowFlag) {
        this.messageShowFlag = messageShowFlag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getIsPilot() {
        return isPilot;
    }

    public void setIsPilot(int isPilot) {
        this.isPilot = isPilot;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is id, index, name, description, status, configRole, startTime, endTime,
        // tel, the two typed lists, the two parcelables, masterPhone, messageShowTips,
        // messageShowFlag, companyConfig, isPilot, terminalCardVo, havingActivity. Changing it
        // without changing the constructor shifts every later read.
        dest.writeString(this.id);
        dest.writeInt(this.index);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.status);
        dest.writeString(this.configRole);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeString(this.tel);
        // A null list is written as a length of -1, which createTypedArrayList turns back into
        // null.
        dest.writeTypedList(this.programVos);
        dest.writeTypedList(this.infoNotices);
        // flags is forwarded so nested objects see the same write flags as this one.
        dest.writeParcelable(this.rightsTotalInfoVo, flags);
        dest.writeParcelable(this.dreamConfig, flags);
        dest.writeString(this.masterPhone);
        dest.writeString(this.messageShowTips);
        dest.writeInt(this.messageShowFlag);
        dest.writeTypedList(this.companyConfig);
        dest.writeInt(this.isPilot);
        dest.writeParcelable(this.terminalCardVo, flags);
        dest.writeInt(this.havingActivity);
    }

    protected ModelConfigInfo(Parcel in) {
        // Must read in exactly the order and types writeToParcel writes; for example, reading
        // startTime with readInt instead of readLong would consume too few bytes and every later
        // field would come from the wrong place.
        this.id = in.readString();
        this.index = in.readInt();
        this.name = in.readString();
        this.description = in.readString();
        this.status = in.readString();
        this.configRole = in.readString();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.tel = in.readString();
        // writeTypedList stores no class names, so the reader must supply ProgramVosBean.CREATOR
        // to rebuild each element.
        this.programVos = in.createTypedArrayList(ProgramVosBean.CREATOR);
        this.infoNotices = in.createTypedArrayList(InfoNoticesBean.CREATOR);
        // The class loader resolves the class name that writeParcelable stored; a null written
        // value reads back as null.
        this.rightsTotalInfoVo = in.readParcelable(RightsTotalInfo.class.getClassLoader());
        this.dreamConfig = in.readParcelable(DreamConfigInfo.class.getClassLoader());
        this.masterPhone = in.readString();
        this.messageShowTips = in.readString();
        this.messageShowFlag = in.readInt();
        // companyConfig is read after messageShowFlag, away from the other two lists, because that
        // is where writeToParcel puts it.
        this.companyConfig = in.createTypedArrayList(OrganizationEntity.CREATOR);
        this.isPilot = in.readInt();
        this.terminalCardVo = in.readParcelable(TerminalCardVo.class.getClassLoader());
        // havingActivity is the last value; anything appended to writeToParcel after it must also
        // be read here after this line.
        this.havingActivity = in.readInt();
    }

    /**
     * Android looks up this static field by name when unparcelling; createFromParcel delegates to
     * the Parcel constructor, and newArray returns an array of nulls, so size 3 gives three null
     * slots.
     */
    public static final Creator<ModelConfigInfo> CREATOR = new Creator<ModelConfigInfo>() {
        @Override
        public ModelConfigInfo createFromParcel(Parcel source) {
            return new ModelConfigInfo(source);
        }

        @Override
        public ModelConfigInfo[] newArray(int size) {
            return new ModelConfigInfo[size];
        }
    };

    /**
     * One program entry of the module, with its own time range, ordering value and nested
     * template. It declares only the Parcel constructor, so Java gives it no no-argument
     * constructor.
     */
    public static class ProgramVosBean implements Parcelable {

        private String id;
        private String coverId;
        private String code;
        private String name;
        private String description;
        private String status;
        private String timeRangePolicy;
        /**
         * Nested parcelable, written between timeRangePolicy and orderIndex.
         */
        private TemplateDataBean templateData;
        private int orderIndex;
        private long startTime;
        private long endTime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCoverId() {
            return coverId;
        }

        public void setCoverId(String coverId) {
            this.coverId = coverId;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getTimeRangePolicy() {
            return timeRangePolicy;
        }

        public void setTimeRangePolicy(String timeRangePolicy) {
            this.timeRangePolicy = timeRangePolicy;
        }

        public TemplateDataBean getTemplateData() {
            return templateData;
        }

        public void setTemplateData(TemplateDataBean templateData) {
            this.templateData = templateData;
        }

        public int getOrderIndex() {
            return orderIndex;
        }

        public void setOrderIndex(int orderIndex) {
            this.orderIndex = orderIndex;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Order is id, coverId, code, name, description, status, timeRangePolicy,
            // templateData, orderIndex, startTime, endTime; the constructor below reads the same
            // sequence.
            dest.writeString(this.id);
            dest.writeString(this.coverId);
            dest.writeString(this.code);
            dest.writeString(this.name);
            dest.writeString(this.description);
            dest.writeString(this.status);
            dest.writeString(this.timeRangePolicy);
            // Passing flags through lets TemplateDataBean see the caller's write flags.
            dest.writeParcelable(this.templateData, flags);
            dest.writeInt(this.orderIndex);
            dest.writeLong(this.startTime);
            dest.writeLong(this.endTime);
        }

        /**
         * Mirrors writeToParcel field by field; a mismatch here shifts every following read.
         */
        protected ProgramVosBean(Parcel in) {
            this.id = in.readString();
            this.coverId = in.readString();
            this.code = in.readString();
            this.name = in.readString();
            this.description = in.readString();
            this.status = in.readString();
            this.timeRangePolicy = in.readString();
            // Resolves TemplateDataBean through its class loader; gives null if writeParcelable
            // stored null.
            this.templateData = in.readParcelable(TemplateDataBean.class.getClassLoader());
            this.orderIndex = in.readInt();
            this.startTime = in.readLong();
            this.endTime = in.readLong();
        }

        public static final Creator<ProgramVosBean> CREATOR = new Creator<ProgramVosBean>() {
            @Override
            public ProgramVosBean createFromParcel(Parcel source) {
                return new ProgramVosBean(source);
            }

            @Override
            public ProgramVosBean[] newArray(int size) {
                return new ProgramVosBean[size];
            }
        };

        /**
         * Template payload of a program: an interval value, the item list, the raw classification
         * maps and the rights quota list. Like its parent, it can only be constructed from a
         * Parcel.
         */
        public static class TemplateDataBean implements Parcelable {

            private int interval;
            private List<ItemsBean> items;
            /**
             * Reached only through getContent and setContent, not under its own name; elements are
             * untyped HashMap values.
             */
            private List<HashMap> classifyItems;//分类字段
            private List<RightsProductQuotaBean> rightsQuotaInfo;

            public int getInterval() {
                return interval;
            }

            public void setInterval(int interval) {
                this.interval = interval;
            }

            public List<ItemsBean> getItems() {
                return items;
            }

            public void setItems(List<ItemsBean> items) {
               this.items= items;
            }

            /**
             * Returns the classifyItems list itself, exposed under the name content.
             */
            public List<HashMap> getContent(){
                return this.classifyItems;
            }

            public void setContent(List<HashMap> content) {
                this.classifyItems =content;
            }

            public List<RightsProductQuotaBean> getRightsQuotaInfo() {
                return rightsQuotaInfo;
            }

            public void setRightsQuotaInfo(List<RightsProductQuotaBean> rightsQuotaInfo) {
                this.rightsQuotaInfo = rightsQuotaInfo;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(this.interval);
                // Typed lists carry no class names, so the constructor must name ItemsBean.CREATOR
                // and RightsProductQuotaBean.CREATOR explicitly.
                dest.writeTypedList(this.items);
                // writeList writes each map as a generic value, so every key and value inside must
                // be a type Parcel.writeValue can marshal, or writing throws.
                dest.writeList(this.classifyItems);
                dest.writeTypedList(this.rightsQuotaInfo);
            }

            protected TemplateDataBean(Parcel in) {
                // Reads interval first, then items, classifyItems and rightsQuotaInfo, matching
                // writeToParcel.
                this.interval = in.readInt();
                this.items = in.createTypedArrayList(ItemsBean.CREATOR);
                // readArrayList rebuilds each map through readValue, using the given class loader
                // to resolve any Parcelable values inside.
                this.classifyItems = in.readArrayList(HashMap.class.getClassLoader());
                this.rightsQuotaInfo = in.createTypedArrayList(RightsProductQuotaBean.CREATOR);
            }

            public static final Creator<TemplateDataBean> CREATOR = new Creator<TemplateDataBean>() {
                @Override
                public TemplateDataBean createFromParcel(Parcel source) {
                    return new TemplateDataBean(source);
                }

                @Override
                public TemplateDataBean[] newArray(int size) {
                    return new TemplateDataBean[size];
                }
            };

            /**
             * One template item that also acts as a tab entry: the CustomTabEntity methods map its
             * name, icon resource IDs and image URLs onto the tab title and the selected and
             * unselected icons.
             */
            public static class ItemsBean implements Parcelable,CustomTabEntity {

                private String itemCode;
                private String itemName;
                private String itemDesc;
                private boolean itemStatus;
                private String imgUrl;
                /**
                 * Has no getter or setter; it is filled only from a Parcel and read through
                 * getTabSelectedIconByString.
                 */
                private String clickImgUrl;
                private boolean hasAction;
                private boolean withKeyword;
                private boolean withCategory;
                private boolean withBrand;
                private boolean withSaleTag;

                /**
                 * Separate from selectedIcon and unSelectedIcon; none of the tab methods returns
                 * it.
                 */
                private int icon;
                public int selectedIcon;
                public int unSelectedIcon;
                private String keyword;
                private String title;
                /**
                 * Per-item flag, independent of the outer ModelConfigInfo.havingActivity.
                 */
                private int havingActivity;
                private String videoUrl;
                private String videoIosUrl;
                private String formActivityType;

                public String getItemCode() {
                    return itemCode;
                }

                public void setItemCode(String itemCode) {
                    this.itemCode = itemCode;
                }

                public String getItemName() {
                    return itemName;
                }

                public void setItemName(String itemName) {
                    this.itemName = itemName;
                }

                public String getItemDesc() {
                    return itemDesc;
                }

                public void setItemDesc(String itemDesc) {
                    this.itemDesc = itemDesc;
                }

                public boolean isItemStatus() {
                    return itemStatus;
                }

                public void setItemStatus(boolean itemStatus) {
                    this.itemStatus = itemStatus;
                }

                public String getImgUrl() {
                    return imgUrl;
                }

                public void setImgUrl(String imgUrl) {
                    this.imgUrl = imgUrl;
                }

                public boolean isHasAction() {
                    return hasAction;
                }

                public void setHasAction(boolean hasAction) {
                    this.hasAction = hasAction;
                }

                public boolean isWithKeyword() {
                    return withKeyword;
                }

                public void setWithKeyword(boolean withKeyword) {
                    this.withKeyword = withKeyword;
                }

                public boolean isWithCategory() {
                    return withCategory;
                }

                public void setWithCategory(boolean withCategory) {
                    this.withCategory = withCategory;
                }

                public boolean isWithBrand() {
                    return withBrand;
                }

                public void setWithBrand(boolean withBrand) {
                    this.withBrand = withBrand;
                }

                public boolean isWithSaleTag() {
                    return withSaleTag;
                }

                public void setWithSaleTag(boolean withSaleTag) {
                    this.withSaleTag = withSaleTag;
                }

                public int getIcon() {
                    return icon;
                }

                public void setIcon(int icon) {
                    this.icon = icon;
                }

                public int getSelectedIcon() {
                    return selectedIcon;
                }

                public void setSelectedIcon(int selectedIcon) {
                    this.selectedIcon = selectedIcon;
                }

                public int getUnSelectedIcon() {
                    return unSelectedIcon;
                }

                public void setUnSelectedIcon(int unSelectedIcon) {
                    this.unSelectedIcon = unSelectedIcon;
                }

                public String getKeyword() {
                    return keyword;
                }

                public void setKeyword(String keyword) {
                    this.keyword = keyword;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public int getHavingActivity() {
                    return havingActivity;
                }

                public void setHavingActivity(int havingActivity) {
                    this.havingActivity = havingActivity;
                }

                public String getVideoUrl() {
                    return videoUrl;
                }

                public void setVideoUrl(String videoUrl) {
                    this.videoUrl = videoUrl;
                }

                public String getVideoIosUrl() {
                    return videoIosUrl;
                }

                public void setVideoIosUrl(String videoIosUrl) {
                    this.videoIosUrl = videoIosUrl;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                public String getFormActivityType() {
                    return formActivityType;
                }

                public void setFormActivityType(String formActivityType) {
                    this.formActivityType = formActivityType;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(this.itemCode);
                    dest.writeString(this.itemName);
                    dest.writeString(this.itemDesc);
                    // Booleans go out as one byte each, 1 for true and 0 for false; for example,
                    // itemStatus true writes 1, and the constructor turns any nonzero byte back
                    // into true.
                    dest.writeByte(this.itemStatus ? (byte) 1 : (byte) 0);
                    dest.writeString(this.imgUrl);
                    dest.writeString(this.clickImgUrl);
                    dest.writeByte(this.hasAction ? (byte) 1 : (byte) 0);
                    dest.writeByte(this.withKeyword ? (byte) 1 : (byte) 0);
                    dest.writeByte(this.withCategory ? (byte) 1 : (byte) 0);
                    dest.writeByte(this.withBrand ? (byte) 1 : (byte) 0);
                    dest.writeByte(this.withSaleTag ? (byte) 1 : (byte) 0);
                    dest.writeInt(this.icon);
                    dest.writeInt(this.selectedIcon);
                    dest.writeInt(this.unSelectedIcon);
                    dest.writeString(this.keyword);
                    dest.writeString(this.title);
                    dest.writeInt(this.havingActivity);
                    dest.writeString(this.videoUrl);
                    dest.writeString(this.videoIosUrl);
                    dest.writeString(this.formActivityType);
                }

                /**
                 * Reads the 20 fields in the same order writeToParcel writes them, including the
                 * five booleans as bytes.
                 */
                protected ItemsBean(Parcel in) {
                    this.itemCode = in.readString();
                    this.itemName = in.readString();
                    this.itemDesc = in.readString();
                    this.itemStatus = in.readByte() != 0;
                    this.imgUrl = in.readString();
                    this.clickImgUrl = in.readString();
                    this.hasAction = in.readByte() != 0;
                    this.withKeyword = in.readByte() != 0;
                    this.withCategory = in.readByte() != 0;
                    this.withBrand = in.readByte() != 0;
                    this.withSaleTag = in.readByte() != 0;
                    this.icon = in.readInt();
                    this.selectedIcon = in.readInt();
                    this.unSelectedIcon = in.readInt();
                    this.keyword = in.readString();
                    this.title = in.readString();
                    this.havingActivity = in.readInt();
                    this.videoUrl = in.readString();
                    this.videoIosUrl = in.readString();
                    this.formActivityType = in.readString();
                }

                public static final Creator<ItemsBean> CREATOR = new Creator<ItemsBean>() {
                    @Override
                    public ItemsBean createFromParcel(Parcel source) {
                        return new ItemsBean(source);
                    }

                    @Override
                    public ItemsBean[] newArray(int size) {
                        return new ItemsBean[size];
                    }
                };

                @Override
                public String getTabTitle() {
                    // The tab title comes from itemName, not from the title field.
                    return itemName;
                }

                @Override
                public int getTabSelectedIcon() {
                    // Resource ID for the selected tab icon; it stays 0 unless set.
                    return selectedIcon;
                }

                @Override
                public int getTabUnselectedIcon() {
                    return unSelectedIcon;
                }

                @Override
                public String getTabSelectedIconByString() {
                    // The selected image URL is clickImgUrl, which only a Parcel can fill.
                    return clickImgUrl;
                }

                @Override
                public String getTabUnSelectedIconByString() {
                    // The unselected image URL is the item's ordinary imgUrl.
                    return imgUrl;
                }
            }

            /**
             * One product's quota entry; apart from the Parcel, only isSelect can be changed after
             * construction.
             */
            public static class RightsProductQuotaBean implements Parcelable {
                private String productCode;
                private String productName;
                private String totalCount;
                private String consumerNum;
                /**
                 * Defaults to 0 and is the only field with a setter.
                 */
                private int isSelect = 0; // 是否是选中兑换产品

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(this.productCode);
                    dest.writeString(this.productName);
                    dest.writeString(this.totalCount);
                    dest.writeString(this.consumerNum);
                    dest.writeInt(this.isSelect);
                }

                /**
                 * Reads the four strings, then isSelect, matching writeToParcel.
                 */
                protected RightsProductQuotaBean(Parcel in) {
                    this.productCode = in.readString();
                    this.productName = in.readString();
                    this.totalCount = in.readString();
                    this.consumerNum = in.readString();
                    this.isSelect = in.readInt();
                }

                public static final Creator<RightsProductQuotaBean> CREATOR = new Creator<RightsProductQuotaBean>() {
                    @Override
                    public RightsProductQuotaBean createFromParcel(Parcel source) {
                        return new RightsProductQuotaBean(source);
                    }

                    @Override
                    public RightsProductQuotaBean[] newArray(int size) {
                        return new RightsProductQuotaBean[size];
                    }
                };

                public String getProductCode() {
                    return productCode;
                }

                public String getProductName() {
                    return productName;
                }

                /**
                 * Both counts are returned as the stored Strings, not as parsed numbers.
                 */
                public String getTotalCount() {
                    return totalCount;
                }

                public String getConsumerNum() {
                    return consumerNum;
                }

                public int getIsSelect() {
                    return isSelect;
                }

                public void setIsSelect(int isSelect) {
                    this.isSelect = isSelect;
                }
            }
        }
    }

    /**
     * A notice attached to the module. Unlike the program beans, it has a public no-argument
     * constructor, so it can be built empty and filled through setters.
     */
    public static class InfoNoticesBean implements Parcelable {

        private String id;
        private String roleId;
        private int status;
        private String adminid;
        private long createtime;
        private String title;
        private long firstCreateDate;
        private long lastUpdateDate;
        private int msgtype;
        private String content;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getRoleId() {
            return roleId;
        }

        public void setRoleId(String roleId) {
            this.roleId = roleId;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getAdminid() {
            return adminid;
        }

        public void setAdminid(String adminid) {
            this.adminid = adminid;
        }

        public long getCreatetime() {
            return createtime;
        }

        public void setCreatetime(long createtime) {
            this.createtime = createtime;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public long getFirstCreateDate() {
            return firstCreateDate;
        }

        public void setFirstCreateDate(long firstCreateDate) {
            this.firstCreateDate = firstCreateDate;
        }

        public long getLastUpdateDate() {
            return lastUpdateDate;
        }

        public void setLastUpdateDate(long lastUpdateDate) {
            this.lastUpdateDate = lastUpdateDate;
        }

        public int getMsgtype() {
            return msgtype;
        }

        public void setMsgtype(int msgtype) {
            this.msgtype = msgtype;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Order is id, roleId, status, adminid, createtime, title, firstCreateDate,
            // lastUpdateDate, msgtype, content; the constructor reads the same sequence with
            // readString, readInt and readLong matched to each type.
            dest.writeString(this.id);
            dest.writeString(this.roleId);
            dest.writeInt(this.status);
            dest.writeString(this.adminid);
            dest.writeLong(this.createtime);
            dest.writeString(this.title);
            dest.writeLong(this.firstCreateDate);
            dest.writeLong(this.lastUpdateDate);
            dest.writeInt(this.msgtype);
            dest.writeString(this.content);
        }

        /**
         * Leaves every field null or zero.
         */
        public InfoNoticesBean() {
        }

        protected InfoNoticesBean(Parcel in) {
            this.id = in.readString();
            this.roleId = in.readString();
            this.status = in.readInt();
            this.adminid = in.readString();
            this.createtime = in.readLong();
            this.title = in.readString();
            this.firstCreateDate = in.readLong();
            this.lastUpdateDate = in.readLong();
            this.msgtype = in.readInt();
            this.content = in.readString();
        }

        public static final Creator<InfoNoticesBean> CREATOR = new Creator<InfoNoticesBean>() {
            @Override
            public InfoNoticesBean createFromParcel(Parcel source) {
                return new InfoNoticesBean(source);
            }

            @Override
            public InfoNoticesBean[] newArray(int size) {
                return new InfoNoticesBean[size];
            }
        };
    }

    /**
     * Rights totals held in public fields with no accessors, parcelled in declaration order.
     */
    public static class RightsTotalInfo implements Parcelable {
        public double redPacageAmount; // 红包金额
        public int integralAmount; // 积分数量
        public int dreamValueAmount; // 梦想值
        public int boxNum; // 箱数
        public int barNum; // 酒瓶数量

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The double uses writeDouble and readDouble; changing its type on one side only would
            // misalign the four ints after it.
            dest.writeDouble(this.redPacageAmount);
            dest.writeInt(this.integralAmount);
            dest.writeInt(this.dreamValueAmount);
            dest.writeInt(this.boxNum);
            dest.writeInt(this.barNum);
        }

        protected RightsTotalInfo(Parcel in) {
            this.redPacageAmount = in.readDouble();
            this.integralAmount = in.readInt();
            this.dreamValueAmount = in.readInt();
            this.boxNum = in.readInt();
            this.barNum = in.readInt();
        }

        public static final Creator<RightsTotalInfo> CREATOR = new Creator<RightsTotalInfo>() {
            @Override
            public RightsTotalInfo createFromParcel(Parcel source) {
                return new RightsTotalInfo(source);
            }

            @Override
            public RightsTotalInfo[] newArray(int size) {
                return new RightsTotalInfo[size];
            }
        };
    }

    /**
     * Terminal card with five public strings, parcelled in declaration order; any of them comes
     * back null if it was null when written.
     */
    public static class TerminalCardVo implements Parcelable {
        public String smpName; // 终端名称
        public String smpAddress; // 终端地址
        public String managerName; // 联系人姓名
        public String phone; // 联系电话
        public String terminalUrl; // 终端图片

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.smpName);
            dest.writeString(this.smpAddress);
            dest.writeString(this.managerName);
            dest.writeString(this.phone);
            dest.writeString(this.terminalUrl);
        }

        /**
         * Reads the five strings in write order; swapping a pair such as managerName and phone
         * would exchange their values rather than fail, since both are strings.
         */
        protected TerminalCardVo(Parcel in) {
            this.smpName = in.readString();
            this.smpAddress = in.readString();
            this.managerName = in.readString();
            this.phone = in.readString();
            this.terminalUrl = in.readString();
        }

        /**
         * Declared as Parcelable.Creator rather than the bare Creator used above; both name the
         * same nested interface.
         */
        public static final Parcelable.Creator<TerminalCardVo> CREATOR = new Parcelable.Creator<TerminalCardVo>() {
            @Override
            public TerminalCardVo createFromParcel(Parcel source) {
                return new TerminalCardVo(source);
            }

            @Override
            public TerminalCardVo[] newArray(int size) {
                return new TerminalCardVo[size];
            }
        };
    }
}

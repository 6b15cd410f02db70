/*
 * Data model for a fresh-news feed: the owner's guid, nickname, avatar and cover, plus a list of
 * posts, each carrying pictures, likes and comments. A shared post keeps a ShareBean as JSON in
 * its content, so readers parse content according to sourceType. The lists start empty, so a post
 * built without them still yields non-null lists.
 */
package com.raltavik.app.ui.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 新鲜事列表（freshNewsAll、freshNewsUserAll）：列表主人的资料、封面和动态列表。
 */
public class FreshNewsBean {

    /**
     * 封面图片路径
     */
    private String cover;
    private String guid;
    private String nickName;
    private String avatar;
    private List<FreshNewsSinglesBean> freshNewsSingles;

    /**
     * The cover path is stored as given; no host is added here.
     */
    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getGuid() {
        return guid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * Returns the stored list itself, so changes through it alter this bean.
     */
    public List<FreshNewsSinglesBean> getFreshNewsSingles() {
        return freshNewsSingles;
    }

    /**
     * 一条动态。sourceType "1" 为自己发布，其它为分享，分享时 content 是 ShareBean 的 JSON。
     * createTime 为毫秒。
     */
    public static class FreshNewsSinglesBean {
        private String id;
        /**
         * Author of this post, separate from the feed owner's fields above.
         */
        private String guid;
        private String nickName;
        private String avatar;
        private String content;
        /**
         * Kept as text, so it must be parsed to a long before it can be used as a time.
         */
        private String createTime;
        /**
         * A null value falls under the non-"1" case and so reads as a share.
         */
        private String sourceType;

        /**
         * 图片路径
         */
        private List<String> pics = new ArrayList<>();

        /**
         * 点赞
         */
        private List<PraisesBean> praises = new ArrayList<>();

        /**
         * 评论
         */
        private List<CommentsBean> comments = new ArrayList<>();

        public String getId() {
            return id;
        }

        public String getGuid() {
            return guid;
        }

        public String getNickName() {
            return nickName;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getSourceType() {
            return sourceType;
        }

        public List<String> getPics() {
            return pics;
        }

        public List<PraisesBean> getPraises() {
            return praises;
        }

        /**
         * Replaces the whole list, so later getPraises calls return the new list object.
         */
        public void setPraises(List<PraisesBean> praises) {
            this.praises = praises;
        }

        /**
         * Comments have only a getter, so the list can change only through the returned reference.
         */
        public List<CommentsBean> getComments() {
            return comments;
        }

        /**
         * 一条评论。replyGuid 为空或 "0" 时是直接评论，否则是回复 replyNickName。
         */
        public static class CommentsBean {
            private String id;
            private String guid;
            private String nickName;
            private String content;
            /**
             * Works with replyNickName, which names the person replied to when this is set and not
             * "0".
             */
            private String replyGuid;
            private String replyNickName;

            public String getId() {
                return id;
            }

            public String getGuid() {
                return guid;
            }

            public String getNickName() {
                return nickName;
            }

            public String getContent() {
                return content;
            }

            public String getReplyGuid() {
                return replyGuid;
            }

            public String getReplyNickName() {
                return replyNickName;
            }
        }

        /**
         * 一个点赞：点赞人的昵称和 guid
         */
        public static class PraisesBean {
            private String nickName;
            private String guid;

            /**
             * The no-argument form leaves both fields null; the other fills them directly.
             */
            public PraisesBean() {
            }

            public PraisesBean(String nickName, String guid) {
                this.nickName = nickName;
                this.guid = guid;
            }

            public String getNickName() {
                return nickName;
            }

            public String getGuid() {
                return guid;
            }
        }
    }

    /**
     * 分享到新鲜事的内容：标题 text、描述 content、图片 imgUrl（http 开头为完整地址，否则为资源路径）、
     * 链接 url，guid 为被分享用户。
     */
    public static class ShareBean {
        /**
         * Fields are set one by one through setters; url has a setter but no getter in this class.
         */
        private String text;
        private String content;
        private String imgUrl;
        private String url;
        /**
         * Guid of the shared user, distinct from the post's author.
         */
        private String guid;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getGuid() {
            return guid;
        }

        public void setGuid(String guid) {
            this.guid = guid;
        }
    }
}

// Stand-in for Firebase Dynamic Links' DynamicLink (com.google.firebase.dynamiclinks.DynamicLink): a long link
// on the dynamic-link domain that carries the deep link (link=) and the Android and iOS parameters.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class DynamicLink {
    private final Uri mUri;

    DynamicLink(Uri uri) {
        mUri = uri;
    }

    public Uri getUri() {
        return mUri;
    }

    public static final class AndroidParameters {
        final String mPackageName;
        final int mMinimumVersion;
        final Uri mFallbackUrl;

        AndroidParameters(String packageName, int minimumVersion, Uri fallbackUrl) {
            mPackageName = packageName;
            mMinimumVersion = minimumVersion;
            mFallbackUrl = fallbackUrl;
        }

        public static final class Builder {
            private final String mPackageName;
            private int mMinimumVersion;
            private Uri mFallbackUrl;

            public Builder(String packageName) {
                mPackageName = packageName;
            }

            public Builder setMinimumVersion(int minimumVersion) {
                mMinimumVersion = minimumVersion;
                return this;
            }

            public Builder setFallbackUrl(Uri fallbackUrl) {
                mFallbackUrl = fallbackUrl;
                return this;
            }

            public AndroidParameters build() {
                return new AndroidParameters(mPackageName, mMinimumVersion, mFallbackUrl);
            }
        }
    }

    public static final class IosParameters {
        final String mBundleId;
        final String mAppStoreId;
        final String mMinimumVersion;
        final Uri mFallbackUrl;

        IosParameters(String bundleId, String appStoreId, String minimumVersion, Uri fallbackUrl) {
            mBundleId = bundleId;
            mAppStoreId = appStoreId;
            mMinimumVersion = minimumVersion;
            mFallbackUrl = fallbackUrl;
        }

        public static final class Builder {
            private final String mBundleId;
            private String mAppStoreId;
            private String mMinimumVersion;
            private Uri mFallbackUrl;

            public Builder(String bundleId) {
                mBundleId = bundleId;
            }

            public Builder setAppStoreId(String appStoreId) {
                mAppStoreId = appStoreId;
                return this;
            }

            public Builder setMinimumVersion(String minimumVersion) {
                mMinimumVersion = minimumVersion;
                return this;
            }

            public Builder setFallbackUrl(Uri fallbackUrl) {
                mFallbackUrl = fallbackUrl;
                return this;
            }

            public IosParameters build() {
                return new IosParameters(mBundleId, mAppStoreId, mMinimumVersion, mFallbackUrl);
            }
        }
    }

    public static final class Builder {
        private Uri mLink;
        private String mDomain;
        private AndroidParameters mAndroidParameters;
        private IosParameters mIosParameters;
        private Uri mLongLink;

        Builder() {
        }

        public Builder setLink(Uri link) {
            mLink = link;
            return this;
        }

        public Builder setDynamicLinkDomain(String domain) {
            mDomain = domain;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters parameters) {
            mAndroidParameters = parameters;
            return this;
        }

        public Builder setIosParameters(IosParameters parameters) {
            mIosParameters = parameters;
            return this;
        }

        public Builder setLongLink(Uri longLink) {
            mLongLink = longLink;
            return this;
        }

        private static void put(Uri.Builder uri, String name, Object value) {
            if (value != null) {
                uri.appendQueryParameter(name, value.toString());
            }
        }

        public DynamicLink buildDynamicLink() {
            if (mDomain == null || mLink == null) {
                throw new IllegalArgumentException("a dynamic link needs its domain and its link");
            }
            Uri.Builder uri = new Uri.Builder().scheme("https").authority(mDomain).path("/");
            put(uri, "link", mLink);
            if (mAndroidParameters != null) {
                put(uri, "apn", mAndroidParameters.mPackageName);
                put(uri, "amv", mAndroidParameters.mMinimumVersion);
                put(uri, "afl", mAndroidParameters.mFallbackUrl);
            }
            if (mIosParameters != null) {
                put(uri, "ibi", mIosParameters.mBundleId);
                put(uri, "isi", mIosParameters.mAppStoreId);
                put(uri, "imv", mIosParameters.mMinimumVersion);
                put(uri, "ifl", mIosParameters.mFallbackUrl);
            }
            return new DynamicLink(uri.build());
        }

        /**
         * No shortening service here: the short link is the long link, the preview link the long link
         * with d=1.
         */
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            final Uri longLink = mLongLink != null ? mLongLink : buildDynamicLink().getUri();
            return Tasks.forResult(new ShortDynamicLink() {
                @Override
                public Uri getShortLink() {
                    return longLink;
                }

                @Override
                public Uri getPreviewLink() {
                    return longLink.buildUpon().appendQueryParameter("d", "1").build();
                }

                @Override
                public String toString() {
                    return String.valueOf(longLink);
                }
            });
        }
    }
}

#!/bin/sh
# Stand-in Android SDK: platform android-23 and dx, with Debian's packages.
set -e
cd "$(dirname "$0")"
apt-get update -q
apt-get install -yq gradle libgradle-android-plugin-java android-sdk android-framework-res libjaxb-java
rm -rf sdk
platform=sdk/platforms/android-23 tools=sdk/build-tools/29.0.3
mkdir -p $platform $tools/lib
jimage extract --include 'regex:/java.base/java/.*' --dir sdk /usr/lib/jvm/default-java/lib/modules
javac -d sdk/java.base android/app/Activity.java
cp /usr/share/android-framework-res/framework-res.apk $platform/android.jar
jar uf $platform/android.jar -C sdk/java.base .
printf 'Pkg.Revision=1\nAndroidVersion.ApiLevel=23' > $platform/source.properties
touch $platform/build.prop
ln -s /usr/lib/android-sdk/build-tools/29.0.3/* $tools
curl -sfo $tools/lib/dx.jar https://repo1.maven.org/maven2/com/jakewharton/android/repackaged/dalvik-dx/9.0.0_r3/dalvik-dx-9.0.0_r3.jar
echo "sdk.dir=$PWD/sdk" > ../example/local.properties

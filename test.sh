#!/bin/sh
gradle="gradle -q --no-daemon"
$gradle install || exit 1
gradle="$gradle --offline"
passed=0 failed=0
check() {
    eval "$1" > /dev/null 2>&1 && passed=$((passed + 1)) || { failed=$((failed + 1)); echo "FAILED: $1"; }
}
cp -rT example build/java && sed -i s/com.android.application/java/ build/java/build.gradle
cp -rT example build/missing && rm build/missing/apm-sdk-config.json
check "$gradle -p build/java help 2>&1 | grep 'Android Application plugin is required.'"
check "$gradle -p build/missing help 2>&1 | grep apm-sdk-config.json"
check "$gradle -p example clean assembleDebug"
cd example/build
javap="javap -c -cp intermediates/classes/debug demo"
check "unzip -p outputs/apk/example-debug.apk assets/apm-sdk-config.json | cmp ../apm-sdk-config.json"
check "[ \$($javap.MainActivity | grep -c exit) = 3 ] && [ \$($javap.MainActivity | grep -c '\.at:') = 1 ]"
check "! $javap.BuildConfig | grep MethodAssistant"
cd outputs/apm/debug
check "head -1 methodMapping.txt | grep -x '1048574,1,android.os.Handler dispatchMessage (Landroid.os.Message;)V'"
check "grep 'demo.MainActivity onWindowFocusChanged (Z)V' methodMapping.txt"
echo "$passed passed, $failed failed"
[ $failed = 0 ]

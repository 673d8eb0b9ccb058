#!/usr/bin/env bash
# Called by the pom at generate-sources. Unpacks the support library's AARs (copied to
# target/aars by maven-dependency-plugin), puts their classes on the class path, and links the
# app's resources with theirs through Debian's aapt into R.java and a resources apk. It also
# writes the file through which Robolectric finds the app's manifest and resources.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
aars=$target/aars
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/generated-test-resources/com/android/tools"

res_dirs=()
for aar in "$aars"/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    # Robolectric's own AAR (androidx.test) belongs on the test class path only.
    case $(basename "$aar") in androidx.test.*) out=$target/test-classes ;; *) out=$target/classes ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
    done
    [ -d "$dir/res" ] && res_dirs+=(-S "$dir/res")
done

aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_dirs[@]}" \
    -I "$framework" \
    --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout:android.support.mediacompat \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_"

cat > "$target/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.welrebex.virtualhmi
PROPS

#!/usr/bin/env bash
# Compiles the app's resources with Debian's aapt, together with the res/ folders of the unpacked
# AARs, and pins every resource that the committed R classes (src/main/java/androidx/..., the
# libraries' R classes as the app's build gave them) name to the number they give it. Writes the
# resource table for Robolectric and R classes for the app and for every other library package.
# Usage: build/resources.sh TARGET_DIR
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
out=$target/aapt
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$out/public/values" "$target/generated-sources/aapt" "$target/test-classes/com/android/tools"

res_args=(-S "$root/src/main/res")
packages=()
for aar in "$target"/aar/*/; do
  if [ -d "$aar/res" ]; then
    # Debian's aapt reads no <id name=".."/> tag: a copy gives it the <item type="id"> form. Its
    # framework (API 29) has no android:lStar, so styleables lose that one entry.
    copy=$out/res/$(basename "$aar")
    rm -rf "$copy" && mkdir -p "$copy" && cp -r "$aar/res/." "$copy/"
    find "$copy" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<id name="([^"]*)"[[:space:]]*></id>#<item type="id" name="\1"/>#g' \
      -e '/<attr name="android:lStar"\/>/d' {} +
    res_args+=(-S "$copy")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
  # A package whose R class is committed keeps that class.
  [ -n "$pkg" ] && [ ! -f "$root/src/main/java/${pkg//.//}/R.java" ] && packages+=("$pkg")
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -vx 'id.cyvelio.app' | paste -sd: -)

aapt_package() {
  aapt package -f --auto-add-overlay --no-version-vectors -M "$root/src/main/AndroidManifest.xml" \
    -I "$framework" "$@" "${res_args[@]}"
}

# First pass: which resources exist at all.
aapt_package -F "$out/unpinned.ap_"
aapt dump resources "$out/unpinned.ap_" \
  | sed -n 's/.*spec resource 0x[0-9a-f]* [^:]*:\([a-z]*\)\/\([^:]*\):.*/\1 \2/p' | sort -u > "$out/names.txt"

# Second pass: the names that the committed R gives, at its numbers.
awk -v names="$out/names.txt" '
  BEGIN { while ((getline l < names) > 0) { split(l, a, " "); k = a[1] "/" a[2]; gsub(/\./, "_", k); real[k] = a[2] } }
  /public static final class [a-z]+ \{/ { type = $5 }
  /public static final int / { name = $5; id = $7; sub(/;/, "", id)
    if (!((type "/" name) in real)) next
    # An id that only an @+id in a layout gives must be declared here too, or aapt rejects the pin.
    if (type == "id") printf "  <item type=\"id\" name=\"%s\" />\n", real[type "/" name]
    printf "  <public type=\"%s\" name=\"%s\" id=\"%s\" />\n", type, real[type "/" name], id }
  BEGIN { print "<resources>" } END { print "</resources>" }
' "$root/src/main/java/androidx/compose/ui/R.java" > "$out/public/values/public.xml"

res_args=(-S "$out/public" "${res_args[@]}")
aapt_package -F "$out/resources.ap_" -m -J "$target/generated-sources/aapt" --extra-packages "$extra"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=id.cyvelio.app
PROPS

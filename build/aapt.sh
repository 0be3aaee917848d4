#!/usr/bin/env bash
# Unpacks the AARs, puts their classes on the class paths and generates R with Debian's aapt.
# Arguments: project dir, target dir, framework-res.apk, list of compile AARs, list of all AARs (test scope).
set -euo pipefail
project=$1 target=$2 framework=$3 mainlist=$4 alllist=$5
mkdir -p "$target/aars" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res_args=() packages=()
unpack() {  # $1 aar, prints its folder
  local aar=$1 group dir
  group=$(basename "$(dirname "$(dirname "$(dirname "$aar")")")")
  dir="$target/aars/$group-$(basename "$aar" .aar)"
  if [ ! -f "$dir/.unpacked" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qq -o "$aar" -d "$dir"; touch "$dir/.unpacked"
  fi
  echo "$dir"
}
classes_into() {  # $1 folder, $2 destination
  local jar
  for jar in "$1/classes.jar" "$1"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -qq -o "$jar" -d "$2" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]
  done
}
tr ':' '\n' < "$mainlist" | grep . > "$target/aars-main.lst" || true
tr ':' '\n' < "$alllist" | grep . > "$target/aars-all.lst" || true
while read -r aar; do
  dir=$(unpack "$aar")
  classes_into "$dir" "$target/classes"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    case " ${packages[*]:-} " in *" $pkg "*) ;; *) packages+=("$pkg");; esac
  fi
done < "$target/aars-main.lst"
comm -13 <(sort "$target/aars-main.lst") <(sort "$target/aars-all.lst") | while read -r aar; do
  classes_into "$(unpack "$aar")" "$target/test-classes"
done
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d "$project/src/main/assets" ] && assets=(-A "$project/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$project/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$project/src/main/res" "${res_args[@]}" "${assets[@]}" -J "$target/generated-sources/r" \
  --extra-packages "$extra" -F "$target/resources.ap_"
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$project/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.raltenex.dsth
PROPS

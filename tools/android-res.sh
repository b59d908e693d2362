#!/usr/bin/env bash
# Android build steps that Maven has no plugin for; run by exec-maven-plugin in generate-sources
# (from the project root). Inputs written by maven-dependency-plugin in 'initialize':
#   $BUILD_DIR/android/aars-main.txt   ':'-separated AAR paths (runtime scope), Maven's resolution order
#   $BUILD_DIR/android/aars-test.txt   same for test scope (superset of main)
# Outputs ($BUILD_DIR, target by default):
#   target/classes/**              classes of every main AAR (classes.jar + libs/*.jar)
#   target/test-classes/**         classes of test-only AARs (androidx.test:monitor, core, ...)
#   target/generated-sources/r/**  R.java for the app package and for every AAR package with resources
#   target/android/AndroidManifest.xml   merged manifest (app + AAR manifests)
#   target/android/resources.ap_   resources linked by aapt (binary resources for Robolectric)
#   target/generated-test-resources/android/com/android/tools/test_config.properties
set -euo pipefail

APP_PACKAGE="$1"          # e.g. com.example.app
FRAMEWORK="$2"            # dir or apk with resources.arsc of the framework to link against
EXTRA_PACKAGES="com.vallenor.library"   # the library's code reads the same ids from com.vallenor.library.R
SKIP_LIB_R="androidx.viewpager"         # src/main/java/androidx/viewpager/R.java is given (its ids: res/values/public.xml)
MIN_SDK="${MIN_SDK:-23}"
TARGET_SDK="${TARGET_SDK:-35}"

ROOT="$(pwd)"
T="${BUILD_DIR:-$ROOT/target}"
A="$T/android"
MAIN_RES="$ROOT/src/main/res"
MAIN_MANIFEST="$ROOT/src/main/AndroidManifest.xml"
MAIN_ASSETS="$ROOT/src/main/assets"
M2="${M2_REPO:-$HOME/.m2/repository}"

command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt" >&2; exit 1; }

mkdir -p "$A/aar" "$A/stamps" "$T/classes" "$T/test-classes" "$T/generated-sources/r"

split() { tr ':' '\n' < "$1" | sed '/^$/d'; }

# dir name for an AAR path: its path inside the local repository, without ".aar"
aar_dir() {
  local p="$1" rel
  case "$p" in "$M2"/*) rel="${p#"$M2"/}";; *) rel="$(basename "$p")";; esac
  echo "$A/aar/${rel%.aar}"
}

unpack_aar() {   # unpack an AAR once (again if the file is newer than the unpacked copy)
  local aar="$1" d; d="$(aar_dir "$aar")"
  if [ ! -f "$d/.unpacked" ] || [ "$aar" -nt "$d/.unpacked" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    touch "$d/.unpacked"
  fi
  echo "$d"
}

extract_classes() {   # classes.jar and libs/*.jar of one unpacked AAR -> $2
  local d="$1" out="$2" stamp jar
  stamp="$A/stamps/$(echo "$d" | md5sum | cut -c1-16)-$(basename "$out")"
  [ -f "$stamp" ] && [ "$stamp" -nt "$d/.unpacked" ] && [ -d "$out" ] && return 0
  for jar in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$jar" ] || continue
    # exit code 11 = "an excluded name was not in the jar": fine
    unzip -qq -o "$jar" -d "$out" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' \
        'module-info.class' 'META-INF/versions/*/module-info.class' >/dev/null 2>&1 \
      || [ $? -eq 11 ] || { echo "[android-res] cannot unzip $jar" >&2; exit 1; }
  done
  touch "$stamp"
}

# ---------------------------------------------------------------- AARs
MAIN_AARS=(); while IFS= read -r l || [ -n "$l" ]; do MAIN_AARS+=("$l"); done < <(split "$A/aars-main.txt")
TEST_AARS=(); while IFS= read -r l || [ -n "$l" ]; do TEST_AARS+=("$l"); done < <(split "$A/aars-test.txt")

# a different AAR set (a version bump) would leave the old classes behind in target/classes: start those over
if ! cmp -s <(cat "$A/aars-main.txt" "$A/aars-test.txt") "$A/aars.prev" 2>/dev/null; then
  [ -f "$A/aars.prev" ] && echo "[android-res] AAR set changed: re-extracting AAR classes"
  rm -rf "$T/classes" "$T/test-classes" "$A/stamps"; mkdir -p "$T/classes" "$T/test-classes" "$A/stamps"
  cat "$A/aars-main.txt" "$A/aars-test.txt" > "$A/aars.prev"
fi

declare -A IS_MAIN=()
MAIN_DIRS=()
for aar in "${MAIN_AARS[@]}"; do
  d="$(unpack_aar "$aar")"; MAIN_DIRS+=("$d"); IS_MAIN["$aar"]=1
  extract_classes "$d" "$T/classes"
done
for aar in "${TEST_AARS[@]}"; do
  [ -n "${IS_MAIN[$aar]:-}" ] && continue
  d="$(unpack_aar "$aar")"
  extract_classes "$d" "$T/test-classes"
done

# ---------------------------------------------------------------- inputs of the resource step
LIB_RES=(); LIB_MANIFESTS=(); LIB_R=()
mkdir -p "$A/assets"; rm -rf "$A/assets"/*
for d in "${MAIN_DIRS[@]}"; do
  [ -f "$d/AndroidManifest.xml" ] && LIB_MANIFESTS+=("$d/AndroidManifest.xml")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then LIB_RES+=("$d/res"); fi
  if [ -s "$d/R.txt" ]; then   # the library's code reads its resource ids from <its package>.R
    pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
    [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ] && [ "$pkg" != "$SKIP_LIB_R" ] && LIB_R+=("$pkg=$d/R.txt")
  fi
  [ -d "$d/assets" ] && cp -R "$d/assets/." "$A/assets/"
done
[ -d "$MAIN_ASSETS" ] && cp -R "$MAIN_ASSETS/." "$A/assets/"   # the app's assets win

# ---------------------------------------------------------------- skip if nothing changed
STAMP="$A/res.stamp"
INPUTS_SIG="$(printf '%s\n' "$APP_PACKAGE" "$FRAMEWORK" "${LIB_RES[@]}" "$MIN_SDK" "$TARGET_SDK" | md5sum | cut -c1-32)"
if [ -f "$STAMP" ] && [ "$(cat "$STAMP")" = "$INPUTS_SIG" ] && [ -f "$A/resources.ap_" ] \
   && [ -z "$(find "$MAIN_RES" "$MAIN_MANIFEST" -newer "$A/resources.ap_" 2>/dev/null | head -1)" ] \
   && [ -z "$(find "$MAIN_ASSETS" -newer "$A/resources.ap_" 2>/dev/null | head -1)" ]; then
  echo "[android-res] up to date"
else
  # ------------------------------------------------------------ manifest merge (Google's merger)
  if [ ! -s "$A/merger.cp" ]; then   # its class path, resolved once by a nested Maven call
    mvn -B -q -Dmaven.repo.local="$M2" -f "$ROOT/tools/manifest-merger/pom.xml" org.apache.maven.plugins:maven-dependency-plugin:3.8.1:build-classpath \
        -Dmdep.outputFile="$A/merger.cp" -Dmdep.includeScope=runtime >/dev/null
  fi
  LIBS="$(printf '%s\n' "${LIB_MANIFESTS[@]}" | paste -sd: -)"
  # the deep-link scheme of the manifest is the one the launcher activity checks
  SCHEME="$(sed -n 's/.*"\([a-z][a-z0-9.+-]*\)" == data\.scheme.*/\1/p' "$ROOT/src/main/java/com/vallenor/MainActivity.kt" | head -1)"
  java -cp "$(cat "$A/merger.cp")" com.android.manifmerger.Merger \
      --main "$MAIN_MANIFEST" --libs "$LIBS" \
      --property PACKAGE="$APP_PACKAGE" --placeholder deepLinkScheme="$SCHEME" \
      --property MIN_SDK_VERSION="$MIN_SDK" --property TARGET_SDK_VERSION="$TARGET_SDK" \
      --out "$A/AndroidManifest.xml" > "$A/merger.log" 2>&1 \
    || { cat "$A/merger.log" >&2; echo "[android-res] manifest merge failed" >&2; exit 1; }

  # ------------------------------------------------------------ AAR res -> aapt1-readable copies
  #      (copy 0 is the app's own src/main/res: aapt errors there name target/android/res-fixed/0/...)
  rm -rf "$A/res-fixed"
  ALL_RES=(); [ -d "$MAIN_RES" ] && ALL_RES+=("$MAIN_RES")   # the app's res first: it wins
  ALL_RES+=("${LIB_RES[@]}")
  java "$ROOT/tools/AarResFix.java" "$A/res-fixed" "${ALL_RES[@]}"
  RES_ARGS=(); for i in "${!ALL_RES[@]}"; do RES_ARGS+=(-S "$A/res-fixed/$i"); done

  # ------------------------------------------------------------ aapt (v1) link
  rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
  ASSET_ARGS=(); [ -n "$(ls -A "$A/assets")" ] && ASSET_ARGS=(-A "$A/assets")
  aapt package -f -m --auto-add-overlay --no-version-vectors \
      --min-sdk-version "$MIN_SDK" --target-sdk-version "$TARGET_SDK" \
      -M "$A/AndroidManifest.xml" -I "$FRAMEWORK" \
      "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
      -J "$T/generated-sources/r" --extra-packages "$EXTRA_PACKAGES" --output-text-symbols "$A" \
      -F "$A/resources.ap_" > "$A/aapt.log" 2>&1 \
    || { grep -v "^ResourceType W\|warning: string '.*' has no default translation" "$A/aapt.log" | head -60 >&2; echo "[android-res] aapt failed, full log: $A/aapt.log" >&2; exit 1; }
  # R for each library package: only its own symbols (from its R.txt), ids from the app's R.txt
  java "$ROOT/tools/LibR.java" "$A/R.txt" "$T/generated-sources/r" "${LIB_R[@]}"
  echo "$INPUTS_SIG" > "$STAMP"
  echo "[android-res] linked $(( ${#RES_ARGS[@]} / 2 )) res dirs into $A/resources.ap_"
fi

# ---------------------------------------------------------------- where Robolectric finds them
CFG="$T/generated-test-resources/android/com/android/tools"
mkdir -p "$CFG"
cat > "$CFG/test_config.properties" <<EOF
android_merged_manifest=$A/AndroidManifest.xml
android_resource_apk=$A/resources.ap_
android_merged_assets=$A/assets
android_custom_package=$APP_PACKAGE
EOF

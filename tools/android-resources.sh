#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs that Maven copied, compiles the resources with
# Debian's aapt against framework-res, writes R for the app and the library packages, and the
# test_config.properties that points Robolectric at the manifest and the compiled resources.
# Usage: android-resources.sh BASEDIR TARGET FRAMEWORK_RES R_MODE(inherit|extra-packages)
set -euo pipefail
base=$1 target=$2 framework=$3 mode=${4:-inherit}
app_package=org.belsarix.nilefm
exploded=$target/aar-exploded
gen=$target/generated-sources/r
mkdir -p "$exploded" "$gen" "$target/android" "$target/classes" "$target/test-classes"

# 1. unpack each AAR, and its classes into the main or the test output
for scope in main test; do
  out=$target/classes; [ "$scope" = test ] && out=$target/test-classes
  [ -d "$target/aar/$scope" ] || continue
  while IFS= read -r aar; do
    rel=${aar#"$target/aar/$scope/"}
    version=$(basename "$(dirname "$aar")")
    artifact=$(basename "$(dirname "$(dirname "$aar")")")
    group=$(dirname "$(dirname "$(dirname "$rel")")" | tr / .)
    dir=$exploded/$scope/$group.$artifact.$version
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
      rm -rf "$dir"; mkdir -p "$dir"; unzip -qq -o "$aar" -d "$dir"
      find "$dir/res" -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])(-.*)?$' -exec rm -rf {} + 2>/dev/null || true
      case "$group" in com.android.support) rm -rf "$dir/res";; esac
      if [ -d "$dir/res" ]; then
        find "$dir/res" -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
          s{<id name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
          s{(<declare-styleable\b.*?</declare-styleable>)}{ my $b=$1; $b =~ s/(<attr name="android:[^"]+")\s+format="[^"]*"/$1/g; $b =~ s/<attr format="[^"]*"\s+(name="android:)/<attr $1/g; $b }gse;
          s{<dimen name="([^"]+)">(-?[0-9.]+%)</dimen>}{<item type="dimen" format="fraction" name="$1">$2</item>}g;'
        # a forward "@id/x" before its "@+id/x" in the same layout
        for f in "$dir"/res/layout*/*.xml; do
          [ -f "$f" ] || continue
          perl -0pi -e 'my %seen; s{"\@(\+?)id/([A-Za-z0-9_]+)"}{ my $r; if ($1) { $seen{$2}=1; $r="\"\@+id/$2\"" } elsif (!$seen{$2}) { $seen{$2}=1; $r="\"\@+id/$2\"" } else { $r="\"\@id/$2\"" } $r }ge' "$f"
        done
      fi
      for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] || continue
        if unzip -Z1 "$jar" | grep -q '^META-INF/'; then
          unzip -qq -o "$jar" -x 'META-INF/*' -d "$out"
        else
          unzip -qq -o "$jar" -d "$out"
        fi
      done
    fi
  done < <(find "$target/aar/$scope" -name '*.aar' | sort)
done

# 2. aapt: compiled resources, assets and the app's R
args=(package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" -S "$base/src/main/res")
libres=()
for d in $(find "$exploded/main" -mindepth 1 -maxdepth 1 -type d | sort); do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && libres+=("$d")
done
for d in "${libres[@]}"; do args+=(-S "$d/res"); done
[ -d "$base/src/main/assets" ] && args+=(-A "$base/src/main/assets")
packages=()
for d in "${libres[@]}"; do
  [ -s "$d/R.txt" ] || continue
  p=$(perl -ne 'print $1 if /package="([^"]+)"/' "$d/AndroidManifest.xml")
  [ -n "$p" ] && [ "$p" != "$app_package" ] && packages+=("$p")
done
# libraries without res of their own but with an R.txt
for d in $(find "$exploded/main" -mindepth 1 -maxdepth 1 -type d | sort); do
  [ -s "$d/R.txt" ] || continue
  p=$(perl -ne 'print $1 if /package="([^"]+)"/' "$d/AndroidManifest.xml")
  [ -n "$p" ] && [ "$p" != "$app_package" ] && packages+=("$p")
done
packages=($(printf '%s\n' "${packages[@]}" | sort -u))
rm -rf "$gen"; mkdir -p "$gen"
if [ "$mode" = extra-packages ]; then
  args+=(--extra-packages "$(IFS=:; echo "${packages[*]}")")
fi
args+=(-J "$gen" -F "$target/android/resources.ap_")
echo "aapt ${args[*]}" > "$target/android/aapt-command.txt"
aapt "${args[@]}"

# 3. R of the library packages (inherit mode: nested classes extend the app's)
if [ "$mode" = inherit ]; then
  appr=$gen/${app_package//.//}/R.java
  perl -pi -e 's/public static final class/public static class/' "$appr"
  classes=$(perl -ne 'print "$1\n" if /public static class (\w+)/' "$appr")
  for p in "${packages[@]}"; do
    f=$gen/${p//.//}/R.java
    mkdir -p "$(dirname "$f")"
    {
      echo "package $p;"
      echo "public final class R {"
      for c in $classes; do echo "  public static final class $c extends $app_package.R.$c {}"; done
      echo "}"
    } > "$f"
  done
fi

# 4. Robolectric's view of the app
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_resources=$base/src/main/res
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/android/resources.ap_
android_custom_package=$app_package
EOF

#!/usr/bin/env python3
"""Build step run by maven-antrun-plugin (generate-sources).

Maven can't resolve the Gradle-published Android libraries transitively, so android-deps.txt lists
the whole flattened graph. This script fetches each entry through a throwaway pom, unzips the
classes of every AAR and jar into target/classes, makes R.java and target/resources.ap_ with aapt,
and writes the test_config.properties that Robolectric reads.
"""
import glob
import os
import re
import shutil
import subprocess
import zipfile

TARGET = "target"
FETCH = os.path.join(TARGET, "android-deps")
CLASSES = os.path.join(TARGET, "classes")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"


def fetch(entries):
    deps = "".join(
        f"<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>"
        f"<type>{kind}</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId>"
        "</exclusion></exclusions></dependency>"
        for g, a, v, kind in entries)
    os.makedirs(FETCH, exist_ok=True)
    with open(os.path.join(FETCH, "pom.xml"), "w") as pom:
        pom.write('<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>'
                  "<groupId>local</groupId><artifactId>android-deps</artifactId><version>1</version>"
                  f"<packaging>pom</packaging><dependencies>{deps}</dependencies></project>")
    lib = os.path.abspath(os.path.join(FETCH, "lib"))
    subprocess.run(["mvn", "-q", "-B", "-f", os.path.join(FETCH, "pom.xml"),
                    "dependency:copy-dependencies", f"-DoutputDirectory={lib}"], check=True)
    return lib


def unzip_classes(jar):
    """Copies a jar's classes into target/classes; service files are merged, not overwritten."""
    with zipfile.ZipFile(jar) as zf:
        for name in zf.namelist():
            if name.endswith("/") or name.endswith("module-info.class") \
                    or re.match(r"META-INF/[^/]+\.(SF|RSA|DSA|MF)$", name):
                continue
            out = os.path.join(CLASSES, name)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            data = zf.read(name)
            if name.startswith("META-INF/services/") and os.path.exists(out):
                with open(out, "rb") as old:
                    known = old.read()
                seen = set(known.splitlines())
                data = known + b"\n" + b"\n".join(
                    line for line in data.splitlines() if line.strip() and line not in seen)
            with open(out, "wb") as f:
                f.write(data)


def unpack_aar(aar, res_root):
    """Unzips an AAR's jars into target/classes and its res into res_root; returns (package, res dir)."""
    name = os.path.basename(aar)[:-4]
    work = os.path.join(res_root, name)
    shutil.rmtree(work, ignore_errors=True)
    with zipfile.ZipFile(aar) as zf:
        zf.extractall(work)
    for jar in [os.path.join(work, "classes.jar")] + glob.glob(os.path.join(work, "libs", "*.jar")):
        if os.path.exists(jar):
            unzip_classes(jar)
    with open(os.path.join(work, "AndroidManifest.xml")) as f:
        package = re.search(r'package="([^"]+)"', f.read()).group(1)
    res = os.path.join(work, "res")
    has_symbols = os.path.exists(os.path.join(work, "R.txt")) and os.path.getsize(os.path.join(work, "R.txt")) > 0
    if not os.path.isdir(res):
        return (package if has_symbols else None), None
    # Debian's aapt is older than these libraries: it knows neither <id name=".."/> nor lStar.
    for xml in glob.glob(os.path.join(res, "**", "*.xml"), recursive=True):
        with open(xml, encoding="utf-8") as f:
            text = f.read()
        fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item name="\1" type="id"/>', text)
        fixed = re.sub(r'\s+android:lStar="[^"]*"', "", fixed)
        fixed = re.sub(r'\s*<attr name="android:lStar"\s*/>', "", fixed)
        if fixed != text:
            with open(xml, "w", encoding="utf-8") as f:
                f.write(fixed)
    return package, res


def main():
    with open("android-deps.txt") as f:
        entries = [line.strip().split(":") for line in f if line.strip() and not line.startswith("#")]
    lib = fetch(entries)
    os.makedirs(CLASSES, exist_ok=True)
    res_root = os.path.join(TARGET, "aar")
    packages, res_dirs = [], []
    for g, a, v, kind in entries:
        path = os.path.join(lib, f"{a}-{v}.{kind}")
        if kind == "jar":
            unzip_classes(path)
            continue
        package, res = unpack_aar(path, res_root)
        if package and package != "org.dorralin.brainpuzzle" and package not in packages:
            packages.append(package)
        if res:
            res_dirs.append(res)

    r_dir = os.path.join(TARGET, "generated-sources", "r")
    os.makedirs(r_dir, exist_ok=True)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
               "-J", r_dir, "-M", "src/main/AndroidManifest.xml", "-S", "src/main/res"]
    for res in res_dirs:
        command += ["-S", res]
    command += ["-I", FRAMEWORK, "--extra-packages", ":".join(packages),
                "-F", os.path.join(TARGET, "resources.ap_")]
    subprocess.run(command, check=True)

    config = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write(f"android_merged_manifest={os.path.abspath('src/main/AndroidManifest.xml')}\n"
                f"android_resource_apk={os.path.abspath(os.path.join(TARGET, 'resources.ap_'))}\n"
                "android_custom_package=org.dorralin.brainpuzzle\n")


if __name__ == "__main__":
    main()

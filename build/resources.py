#!/usr/bin/env python3
"""Build step run by Maven (generate-sources): links the app's resources with Debian's aapt.

- unpacks every AAR that Maven copied to target/aar-files and puts its classes into target/classes;
- makes R for the app and every module package, and the resource apk Robolectric reads;
- writes com/android/tools/test_config.properties for Robolectric.
Usage: resources.py <project dir> <framework-res.apk>
"""
import glob, os, re, shutil, subprocess, sys, zipfile

base, framework = os.path.abspath(sys.argv[1]), sys.argv[2]
target = os.path.join(base, 'target')
MODULES = ['com.dalredex.library', 'com.dalredex.social.genesis', 'com.dalredex.social.home',
           'com.dalredex.social.iber', 'com.dalredex.social.im', 'com.dalredex.social.moments',
           'com.dalredex.social.records', 'com.dalredex.dating.billing']


def unpack_aars():
    for aar in glob.glob(os.path.join(target, 'aar-files', '*.aar')):
        out = os.path.join(target, 'aars', os.path.basename(aar)[:-4])
        if not os.path.isdir(out):
            with zipfile.ZipFile(aar) as z:
                z.extractall(out)


def aar_parts():
    unpack_aars()
    res, packages = [], []
    classes = os.path.join(target, 'classes')
    os.makedirs(classes, exist_ok=True)
    for aar in sorted(glob.glob(os.path.join(target, 'aars', '*'))):
        for jar in [os.path.join(aar, 'classes.jar')] + glob.glob(os.path.join(aar, 'libs', '*.jar')):
            if os.path.isfile(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(classes, [n for n in z.namelist() if not n.startswith('META-INF/')])
        if os.path.isdir(os.path.join(aar, 'res')) and os.listdir(os.path.join(aar, 'res')):
            for values in glob.glob(os.path.join(aar, 'res', 'values*', '*.xml')):
                text = open(values, encoding='utf-8').read()
                # aapt 1 reads neither <id name=".."/> nor a new format for a framework attribute.
                fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                fixed = re.sub(r'<attr format="[^"]*" name="android:', '<attr name="android:', fixed)
                if fixed != text:
                    open(values, 'w', encoding='utf-8').write(fixed)
            res.append(os.path.join(aar, 'res'))
            manifest = open(os.path.join(aar, 'AndroidManifest.xml'), encoding='utf-8').read()
            packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
    return res, packages


def main():
    aar_res, aar_packages = aar_parts()
    gen = os.path.join(target, 'generated-sources', 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    apk = os.path.join(target, 'resources.ap_')
    manifest = os.path.join(base, 'src/main/AndroidManifest.xml')
    assets = os.path.join(base, 'src/main/assets')
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest, '-S', os.path.join(base, 'src/main/res')]
    for r in aar_res:
        cmd += ['-S', r]
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    cmd += ['-I', framework, '-J', gen, '-F', apk, '--extra-packages', ':'.join(aar_packages + MODULES)]
    subprocess.run(cmd, check=True)
    # The first commit holds these two R classes itself.
    for kept in ('com/dalredex/dating/api', 'com/ixrovio/dating/theme/tndr'):
        shutil.rmtree(os.path.join(gen, kept), ignore_errors=True)
    config = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_merged_assets=%s\n'
                'android_custom_package=net.evtelio.dating\n' % (manifest, apk, assets))


if __name__ == '__main__':
    main()

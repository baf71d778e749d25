// Android build steps Maven lacks, run in-process by gmavenplus-plugin (phase generate-sources):
//  0. the app's sources (src/main/java and the stand-ins in stubs/src) less the files named in build/excluded.txt
//     are mirrored to target/sources/main, which replaces src/main/java as the compile source root;
//  1. every resolved AAR dependency is unzipped to target/aar/<g>.<a>-<v>/ and the Maven artifact is re-pointed
//     at its classes.jar, so javac, kotlinc and surefire see it like a jar in its own scope;
//  2. Debian's aapt (v1) compiles src/main/res + the res/ of every non-test AAR: R.java for the app package and
//     for each AAR package into target/generated-sources/aapt, and target/android/resources.ap_ (with the assets),
//     which Robolectric loads (com/android/tools/test_config.properties).
// Needs: apt-get install -y aapt android-framework-res
import groovy.xml.XmlSlurper
import java.nio.file.FileSystems
import java.util.zip.ZipFile
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.apache.maven.model.Resource

def base = project.basedir
def target = new File(project.build.directory)
def appPackage = new XmlSlurper().parse(new File(base, 'src/main/AndroidManifest.xml')).@package.text()

// 0. source filter
// a line "!glob" takes files back in; the last line that matches a file decides
def rules = new File(base, session.userProperties.getProperty('excluded', 'build/excluded.txt')).readLines()*.trim().findAll { it && !it.startsWith('#') }
        .collect { [it.startsWith('!'), FileSystems.default.getPathMatcher("glob:${it - ~/^!/}")] }
def mirror = new File(target, 'sources/main')
def kept = [] as Set
['src/main/java', 'stubs/src'].each { root ->
    def dir = new File(base, root)
    if (!dir.directory) return
    dir.eachFileRecurse { f ->
        if (!f.file) return
        def rel = base.toPath().relativize(f.toPath())
        def rule = rules.reverse().find { it[1].matches(rel) }
        if (rule != null && !rule[0]) return
        def dest = new File(mirror, dir.toPath().relativize(f.toPath()).toString())
        if (!kept.add(dest.path)) throw new IllegalStateException("$rel is in two source roots")
        if (!dest.file || dest.lastModified() != f.lastModified() || dest.length() != f.length()) {
            dest.parentFile.mkdirs(); dest.bytes = f.bytes; dest.lastModified = f.lastModified()
        }
    }
}
if (mirror.directory) mirror.eachFileRecurse { if (it.file && !kept.contains(it.path)) it.delete() }
project.compileSourceRoots.remove(new File(base, 'src/main/java').path)
project.addCompileSourceRoot(mirror.path)
// the platform server's stand-in runs in the tests' JVM: its sources and seed data are test roots
project.addTestCompileSourceRoot(new File(base, 'stubs/server/java').path)
project.addTestResource(new Resource(directory: new File(base, 'stubs/server').path, includes: ['*.json']))

def unzip = { File zip, File dest ->
    new ZipFile(zip).withCloseable { zf ->
        zf.entries().each { e ->
            def f = new File(dest, e.name)
            if (!f.canonicalPath.startsWith(dest.canonicalPath)) throw new IllegalStateException("bad entry ${e.name} in $zip")
            if (e.directory) { f.mkdirs() } else { f.parentFile.mkdirs(); f.withOutputStream { it << zf.getInputStream(e) } }
        }
    }
}

// 1. AARs -> classes.jar on the class paths
def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.addedToClasspath = true
jarHandler.language = 'java'
def mainAars = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(target, "aar/${a.groupId}.${a.artifactId}-${a.baseVersion}")
    if (!dir.directory || a.file.lastModified() > dir.lastModified()) { dir.deleteDir(); unzip(a.file, dir) }
    def jar = new File(dir, 'classes.jar')
    def libs = (new File(dir, 'libs').listFiles() ?: []).findAll { it.name.endsWith('.jar') }
    if (libs) {  // one artifact = one file: merge classes.jar and libs/*.jar
        def merged = new File(dir, 'classes-and-libs.jar')
        if (!merged.exists()) {
            ant.zip(destfile: merged, duplicate: 'preserve') { ([jar] + libs).each { zipfileset(src: it) } }
        }
        jar = merged
    }
    a.file = jar
    a.artifactHandler = jarHandler
    if (a.scope != 'test') mainAars << dir
}

// 2. aapt -> R.java + resources.ap_
def resArgs = [], packages = [] as LinkedHashSet
mainAars.each { dir ->
    def res = new File(dir, 'res')
    if (res.directory && res.list().length > 0) resArgs += ['-S', res.path]
    def rtxt = new File(dir, 'R.txt')
    if (rtxt.length() > 0) packages << new XmlSlurper().parse(new File(dir, 'AndroidManifest.xml')).@package.text()
}
def aapt = System.getenv('AAPT') ?: 'aapt'
def frameworkRes = System.getenv('FRAMEWORK_RES') ?: '/usr/share/android-framework-res/framework-res.apk'
if (!new File(frameworkRes).file) fail("$frameworkRes missing: apt-get install -y aapt android-framework-res")
def out = new File(target, 'android'); def tmpGen = new File(out, 'gen'); tmpGen.deleteDir(); tmpGen.mkdirs()
def gen = new File(target, 'generated-sources/aapt')
def cmd = [aapt, 'package', '-f', '-m', '--auto-add-overlay',
           '-M', 'src/main/AndroidManifest.xml', '-I', frameworkRes, '-S', 'src/main/res'] + resArgs
if (new File(base, 'src/main/assets').directory) cmd += ['-A', 'src/main/assets']
if (packages) cmd += ['--extra-packages', packages.join(':')]
cmd += ['-J', tmpGen.path, '-F', new File(out, 'resources.ap_').path]
log.debug(cmd.join(' '))
def proc
try { proc = new ProcessBuilder(cmd).directory(base).redirectErrorStream(true).start() }
catch (IOException e) { fail("cannot run $aapt (${e.message}): apt-get install -y aapt android-framework-res") }
def output = proc.inputStream.text
if (proc.waitFor() != 0) fail("aapt failed:\n$output")
if (output.trim()) log.info(output.trim())
// copy only changed R.java files, so the compilers see no change when the resources did not change
tmpGen.eachFileRecurse { f ->
    if (f.file) {
        def dest = new File(gen, tmpGen.toPath().relativize(f.toPath()).toString())
        if (!dest.file || dest.bytes != f.bytes) { dest.parentFile.mkdirs(); dest.bytes = f.bytes }
    }
}
project.addCompileSourceRoot(gen.path)

// Robolectric reads com/android/tools/test_config.properties from the test class path
def cfgRoot = new File(target, 'generated-test-resources/robolectric')
def cfg = new File(cfgRoot, 'com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
cfg.text = """android_merged_manifest=${new File(base, 'src/main/AndroidManifest.xml').path}
android_resource_apk=${new File(out, 'resources.ap_').path}
android_custom_package=${appPackage}
"""
project.addTestResource(new Resource(directory: cfgRoot.path))
log.info("android: ${kept.size()} source files, ${project.artifacts.count { it.artifactHandler.is(jarHandler) }} AARs on the class paths, " +
         "R for ${appPackage} + ${packages.size()} library packages")

def fail(String msg) { throw new org.apache.maven.plugin.MojoExecutionException(msg) }

/*
 * Stand-in for libyzffmpeg, the ffmpeg build the engine links against. AVEditorEnvironment loads
 * it before libaveditor; the stand-in engine runs Debian's ffmpeg instead, so this is empty.
 */
int yzffmpeg_stub_loaded = 1;

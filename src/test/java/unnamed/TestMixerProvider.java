package unnamed;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

/**
 * Test stand-in for an audio device, which these machines lack: a Java Sound mixer whose clip keeps
 * the frame count of the sound it is opened with and whether it was started.
 */
public class TestMixerProvider extends MixerProvider implements InvocationHandler
{
	public static long openedFrames = -1;
	public static boolean started;
	static final Mixer.Info INFO = new Mixer.Info("test", "tests", "no sound", "1") {};

	public Mixer.Info[] getMixerInfo()
	{
		return new Mixer.Info[] {INFO};
	}

	public Mixer getMixer(Mixer.Info info)
	{
		return (Mixer)Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {Mixer.class, Clip.class}, this);
	}

	public Object invoke(Object proxy, Method method, Object[] args)
	{
		String name = method.getName();
		if (name.equals("open") && args != null && args[0] instanceof AudioInputStream)
		{
			openedFrames = ((AudioInputStream)args[0]).getFrameLength();
			started = false;
		}
		started |= name.equals("start");
		if (name.equals("getLine")) return proxy;
		if (name.equals("getMixerInfo")) return INFO;
		if (name.equals("isLineSupported")) return Boolean.TRUE;
		if (name.equals("hashCode")) return System.identityHashCode(proxy);
		if (name.equals("equals")) return proxy == args[0];
		Class type = method.getReturnType();
		if (type == boolean.class) return Boolean.FALSE;
		if (type == int.class) return 0;
		if (type == long.class) return 0L;
		if (type == float.class) return 0f;
		return null;
	}
}

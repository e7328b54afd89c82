package siar.powerhouse.mas.camera;

/**
 * Gives the scanning activity its camera.
 * 
 */
public final class CameraManager
{
}
